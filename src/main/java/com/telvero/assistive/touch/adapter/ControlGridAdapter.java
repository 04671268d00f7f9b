package com.telvero.assistive.touch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvero.assistive.touch.v2018.model.ActionControl;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.List;

/**
 * Grid cells of the action picker: each action's icon over its name. Position N is actions[N],
 * so a click's position indexes the same list.
 */
public class ControlGridAdapter extends BaseAdapter {

    private Context context;
    private List<ActionControl> actions;

    public ControlGridAdapter(Context context, List<ActionControl> actions) {
        this.context = context;
        this.actions = actions;
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_action_control, parent, false);
        }
        ActionControl action = actions.get(position);
        ((ImageView) convertView.findViewById(R.id.item_action_control_icon)).setImageResource(action.getResIcon());
        TextView title = convertView.findViewById(R.id.item_action_control_title);
        // Name resource 0 (the panel's arrow) shows no label, as on the panel itself.
        if (action.getResName() != 0) {
            title.setText(action.getResName());
        } else {
            title.setText("");
        }
        return convertView;
    }
}
