/*
 * Base list adapter that shows each entry as an icon and label row; subclasses fill mListAppInfo
 * in their constructors, and the inherited methods read it by position.
 */
package com.bratanix.launcher.view;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratanix.launcher.util.RU;

import java.util.ArrayList;

public abstract class AppListAdapter extends BaseAdapter {

    private Context mContext;
    protected final LayoutInflater mInflater;

    /**
     * Position-indexed backing list; getCount, getItem and getView all read it, and getItemId
     * reuses the position as the id.
     */
    protected final ArrayList<AppInfo> mListAppInfo = new ArrayList<AppListAdapter.AppInfo>();

    public AppListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mListAppInfo.size();
    }

    public Object getItem(int position) {
        return mListAppInfo.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row if one is given; otherwise inflates one, passing parent only for
     * layout params and false so the list view attaches the returned row itself.
     */
    public View getView(int position, View contentView, ViewGroup parent) {
        View curView = null;

        // 首先判断contentView是否为Null,
        // 如果是第一次,则contentView为null,则需要给contentView赋值
        if (contentView == null) {
            curView = mInflater.inflate(RU.layout.name(mContext, "dialog_select_item_icon_and_text"), parent, false);
        } else {
            curView = contentView;
        }

        AppInfo info = mListAppInfo.get(position);
        // The row layout must hold an ImageView with id icon and a TextView with id text, or the
        // cast or the setter call fails.
        android.widget.ImageView icon = (android.widget.ImageView) curView.findViewById(RU.id.name(mContext, "icon"));
        icon.setImageDrawable(info.icon);

        android.widget.TextView name = (android.widget.TextView) curView.findViewById(RU.id.name(mContext, "text"));
        name.setText(info.name);

        return curView;
    }

    protected abstract class AppInfo {
        public CharSequence name;
        public Drawable icon;
    }

    public class ComponentAppInfo extends AppInfo {
        public ComponentName componentName;
    }

}
