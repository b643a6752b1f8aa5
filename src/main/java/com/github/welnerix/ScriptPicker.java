/*
 * Builds a two-level list from the map in the SCRIPTS extra. Each key becomes a group row, and the
 * strings under that key become its child rows, each wrapped in a single-entry map under NAME and
 * shown in android.R.id.text1. Clicking a child returns that script's name as the activity result
 * and finishes. Groups appear in the HashMap's iteration order, which this code does not sort.
 */
package com.github.welnerix;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
    Lists the playable scripts under their headings (the extra WelneRix.SCRIPTS) and finishes
    with the picked one in the extra WelneRix.PICKED_SCRIPT.
 */
public class ScriptPicker extends ExpandableListActivity
{
    /**
     * NAME is the one map key shared by the adapter's from array and the lookup in onChildClick,
     * so the two must match.
     */
    private static final String NAME = "name";

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        HashMap<String, ArrayList<String>> scripts = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra(WelneRix.SCRIPTS);
        List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
        for (Map.Entry<String, ArrayList<String>> group : scripts.entrySet())
        {
            // Groups and child lists are appended in the same pass, so children's list i belongs
            // to group i, which is how SimpleExpandableListAdapter pairs them.
            groups.add(Collections.singletonMap(NAME, group.getKey()));
            List<Map<String, String>> names = new ArrayList<Map<String, String>>();
            for (String script : group.getValue())
                names.add(Collections.singletonMap(NAME, script));
            children.add(names);
        }
        String[] from = { NAME };
        int[] to = { android.R.id.text1 };
        setListAdapter(new SimpleExpandableListAdapter(this,
            groups, android.R.layout.simple_expandable_list_item_1, from, to,
            children, android.R.layout.simple_list_item_1, from, to));
    }

    @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        @SuppressWarnings("unchecked")
        Map<String, String> script = (Map<String, String>) getExpandableListAdapter().getChild(groupPosition, childPosition);
        // Only the script's name is returned, not its group; for example, a click on "b.lua" under
        // "Lua" returns "b.lua".
        setResult(RESULT_OK, new Intent().putExtra(WelneRix.PICKED_SCRIPT, script.get(NAME)));
        finish();
        return true;
    }
}
