/*
 * Expandable list of SKU groups, each holding its subjects as children. groups and childs are
 * parallel: child list i belongs to group i. Each child shows an asset icon and text color that
 * depend on whether its subject code equals the current subject in Cache. Group headers are
 * inflated fresh on each call, and SKU 664 also shows a region name read from preferences.
 * setLists swaps both lists without refreshing the view.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.List;

/**
 * 类说明：科目目录
 * 科目数据
 */
public class Expandable_adapter extends BaseExpandableListAdapter {
    /**
     * Group headers; the entry at index i pairs with childs.get(i).
     */
    List<SkuSubject> groups;

    List<List<SkuSubject>> childs;
    private Context context;
    SkuSubject groupShiTi;

    SkuSubject childShiTi;

    /**
     * Leaves groups, childs and context null. setLists can fill the lists, but nothing shown sets
     * context afterwards.
     */
    public Expandable_adapter() {

    }

    public Expandable_adapter(Context context1, List<SkuSubject> groups1,
                              List<List<SkuSubject>> childs1) {
        groups = groups1;
        childs = childs1;
        context = context1;
    }

    /**
     * Replaces both lists but does not refresh; notifyDataSetChanged must follow for the list to
     * redraw.
     */
    public void setLists(List<SkuSubject> parent, List<List<SkuSubject>> child) {
        this.groups = parent;
        this.childs = child;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // 得到每个科目

        return childs.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, consistent with hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    class SubjectHolder {
        TextView tv_menu_subject;
        ImageView tv_menu_subject_jiantou;
        SimpleDraweeView sdv_menu_subject_icon;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Unlike getChildrenCount, this expects a non-null child list at groupPosition.
        List<SkuSubject> child = childs.get(groupPosition);
        SubjectHolder holder = null;

        if (convertView == null) {
            holder = new SubjectHolder();
            convertView = View.inflate(context, R.layout.item_olqbank_child_subject, null);
            holder.tv_menu_subject = (TextView) convertView
                    .findViewById(R.id.tv_menu_subject);
            holder.tv_menu_subject_jiantou = (ImageView) convertView
                    .findViewById(R.id.tv_menu_subject_jiantou);
            holder.sdv_menu_subject_icon = (SimpleDraweeView) convertView
                    .findViewById(R.id.sdv_menu_subject_icon);

            convertView.setTag(holder);
        } else {
            holder = (SubjectHolder) convertView.getTag();
        }
        // 设置数据
        holder.tv_menu_subject.setText(child.get(childPosition).getSubject_name());
        // The current subject is read on every bind, so recycled rows pick up a new selection.
        int subjectId = Cache.getVersion().getSubjectCode();
        // For the selected subject the icon comes from "image/subject_icon_<code>_selected.png";
        // code 12 gives image/subject_icon_12_selected.png.
        if (child.get(childPosition).getSubject_code() == subjectId) {
            holder.tv_menu_subject_jiantou.setVisibility(View.VISIBLE);
            holder.tv_menu_subject_jiantou.setVisibility(View.GONE);
            holder.sdv_menu_subject_icon.setVisibility(View.VISIBLE);
            //选中时的图标
            String icon_selected_path_url = "image/subject_icon_" + child.get(childPosition).getSubject_code() + "_selected.png";
            GenericDraweeHierarchy gdh = holder.sdv_menu_subject_icon.getHierarchy();
            // The failure image is set before setImageURI. If the asset cannot be loaded, the
            // default selected or unselected drawable is shown instead.
            gdh.setFailureImage(context.getResources().getDrawable(R.drawable.subject_icon_default_selected));
            holder.sdv_menu_subject_icon.setImageURI(FrescoUtil.getUriByAsset(icon_selected_path_url));

            //字体颜色
            holder.tv_menu_subject.setTextColor(context.getResources().getColor(R.color.olqbank_new_color1));
        } else {
            holder.tv_menu_subject_jiantou.setVisibility(View.GONE);
            holder.sdv_menu_subject_icon.setVisibility(View.VISIBLE);
            //未选中时的图标
            GenericDraweeHierarchy gdh = holder.sdv_menu_subject_icon.getHierarchy();
            gdh.setFailureImage(context.getResources().getDrawable(R.drawable.subject_icon_default_unselected));
            holder.sdv_menu_subject_icon.setImageURI(FrescoUtil.getUriByAsset("image/subject_icon_" + child.get(childPosition).getSubject_code() + "_unselected" + ".png"));
            //普通字体颜色
            holder.tv_menu_subject.setTextColor(context.getResources().getColor(R.color.olqbank_new_color7));
        }
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Returns 0 when groupPosition is past the end of childs or its entry is null, so such a
        // group expands to no rows.
        if (childs.size() > groupPosition
                && childs.get(groupPosition) != null)
            return childs.get(groupPosition).size();
        else
            return 0;
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // convertView is never reused; every call inflates a new header view.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SkuSubject groupShiTi = groups.get(groupPosition);
        // 得到布局文件
        convertView = inflater.inflate(R.layout.item_olqbank_group_subject, null);
        TextView paerent_title = (TextView) convertView
                .findViewById(R.id.tv_group_subject);
        TextView olqbank_tv_region = (TextView) convertView.findViewById(R.id.olqbank_tv_region);
        ImageView olqbank_iv_region_jiantou = (ImageView) convertView.findViewById(R.id.olqbank_iv_region_jiantou);
        paerent_title.setText(groupShiTi.getSku_name() + "");
        // Only SKU 664 shows the region label and arrow. The name comes from the
        // "olqbank_gwy_city_name" preference and falls back to 北京市 when that key is absent.
        if (groups.get(groupPosition).getSku() == 664) {
            olqbank_tv_region.setVisibility(View.VISIBLE);
            olqbank_iv_region_jiantou.setVisibility(View.VISIBLE);
            String regionname = SharePreUtil.getStringData(context, "olqbank_gwy_city_name", "北京市");

            olqbank_tv_region.setText(regionname);
        } else {
            olqbank_tv_region.setVisibility(View.GONE);
            olqbank_iv_region_jiantou.setVisibility(View.GONE);
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Splits pt at "/" into a directory and a file name, lists that assets directory and compares
     * entry names. "image/a/b.png" gives path "image/a" and fileName "b.png", while "b.png" alone
     * lists the assets root. An IOException is printed and the method returns false.
     */
    @SuppressWarnings("deprecation")
    private boolean isAssetsFileExists(String pt) {
        //pt为assets中的文件路径，带后缀
        AssetManager am = context.getAssets();
        String[] pathArray = pt.split("/");
        String path = "";
        String fileName = "";
        //获取基本路径  把pt 中最后一段文件名去掉 获取到文件所在目录
        if (pathArray.length > 0) {
            fileName = pathArray[pathArray.length - 1];
        }
        for (int i = 0; i < pathArray.length - 1; i++) {
            path += pathArray[i];
            // A slash goes between directory segments but not after the last one, which keeps a
            // trailing "/" off path.
            if (i != pathArray.length - 2) {
                path += "/";
            }
        }

        //查找文件
        String[] fileSystem;
        try {
            fileSystem = am.list(path);
            for (int i = 0; i < fileSystem.length; i++) {
                if (fileSystem[i].equals(fileName.trim())) {
                    System.out.println(pt + "文件存在！！！！");
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("不存在！");
        return false;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
