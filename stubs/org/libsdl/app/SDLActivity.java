// Stand-in for SDL's Android activity (the engine): only what WelneRix uses. It builds the layout
// with the surface, collects the native libraries and loads them; the engine itself is not here.
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

public class SDLActivity extends Activity
{
    private static Context mContext;

    /** The surface the game draws on. */
    protected SurfaceView mSurface;
    /** The layout that holds the surface; it is the content view. */
    protected ViewGroup mLayout;

    public static Context getContext()
    {
        return mContext;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSurface = new SurfaceView(this);
        mLayout = new RelativeLayout(this);
        mLayout.addView(mSurface);
        setContentView(mLayout);
        ArrayList<String> libraryNames = new ArrayList<>();
        for (String folder : System.getProperty("java.library.path").split(File.pathSeparator))
        {
            String[] files = new File(folder).list();
            for (String file : files == null ? new String[0] : files)
                if (file.startsWith("lib") && file.endsWith(".so"))
                    libraryNames.add(file.substring(3, file.length() - 3));
        }
        onLoadLibrary(libraryNames);
    }

    /** A command from native code that SDL itself doesn't handle. */
    protected boolean onUnhandledMessage(int command, Object data)
    {
        return false;
    }

    /** Loads the named libraries. */
    protected boolean onLoadLibrary(ArrayList<String> libraryNames)
    {
        for (String name : libraryNames)
            System.loadLibrary(name);
        return true;
    }

    /** The arguments for the native entry point. */
    protected String[] getArguments()
    {
        return new String[0];
    }

    public boolean GetBooleanStatus(int stat)
    {
        return false;
    }
}
