/*
 * Adapts a list of menu groups and a map from each group to its children for an expandable list:
 * counts and lookups go through headers by position, then through children keyed by the group
 * object. Rows are reused when the list passes one back, and each visibility is set on every bind
 * so a reused row keeps nothing from its previous group.
 */
package com.cybetec.comicapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cybetec.comicapp.R;
import com.cybetec.comicapp.entity.MenuModel;

import java.util.HashMap;
import java.util.List;

/**
 * The drawer menu: its groups, each with its icon, colour, upper line and expand arrow, and the
 * children of the groups that have them (null for the others).
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<MenuModel> headers;
    /**
     * Keyed by the group objects themselves, so lookups go through MenuModel's equals and
     * hashCode; a group with no entry has no children.
     */
    private final HashMap<MenuModel, List<MenuModel>> children;

    public ExpandableListAdapter(Context context, List<MenuModel> headers, HashMap<MenuModel, List<MenuModel>> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MenuModel> list = children.get(headers.get(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosition) {
        // Precondition: the group has a child list and childPosition is below getChildrenCount.
        return children.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returning false tells the list they may change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        MenuModel model = getGroup(groupPosition);
        TextView name = convertView.findViewById(R.id.menu_name);
        name.setText(model.menuName);
        // model.color is a colour resource id, resolved through ContextCompat, not a colour value.
        name.setTextColor(ContextCompat.getColor(context, model.color));
        ImageView icon = convertView.findViewById(R.id.menu_icon);
        // ressource 0 means no icon; INVISIBLE, unlike GONE, keeps the icon's space in the row.
        icon.setVisibility(model.ressource == 0 ? View.INVISIBLE : View.VISIBLE);
        if (model.ressource != 0) icon.setImageResource(model.ressource);
        ImageView arrow = convertView.findViewById(R.id.menu_arrow);
        // model.visible goes straight in as a View visibility constant such as VISIBLE or GONE.
        arrow.setVisibility(model.visible);
        // The arrow turns 180 degrees while the group is expanded.
        arrow.setRotation(isExpanded ? 180f : 0f);
        convertView.findViewById(R.id.menu_upper_line).setVisibility(model.hasUpperLine ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        ((TextView) convertView.findViewById(R.id.menu_child_name)).setText(getChild(groupPosition, childPosition).menuName);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
