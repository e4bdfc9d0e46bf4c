/*
 * Lets the user pick one exam sku from groups loaded by SkuSubjectDao. Each group is a list of
 * SkuSubject rows that share a sku, and the group's first row supplies the sku code and name.
 * initData writes fixed default sku and subject values into Cache.getVersion() and binds the
 * adapter. Tapping a button in GWYSkuListAdapter replaces those values with the chosen group's
 * values and enables the host's next button. getSelectedPost reports the chosen group's name to
 * callers.
 */
package com.example.duia.olqbank.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.db.SkuSubjectDao;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankGWYInformationAcquisitionActivity;
import com.example.duia.olqbank.utils.AppUtils;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 选择岗位页面，选中后设置当前的sku和subject
 */

public class OlqbankSelectPostFragment extends OlqbankBaseFragment implements View.OnClickListener{
    ListView mSkuLv;
    String mSelectedPost="";
    TextView mTitle;
    private List<List<SkuSubject>> mSkuList=new ArrayList<>();
    private GWYSkuListAdapter mSkuListAdapter;

    @Override
    public View initView() {
        View v= View.inflate(getActivity(), R.layout.fragment_olqbank_select_post,null);
        mSkuLv= (ListView) v.findViewById(R.id.olqbank_info_sku_lv);
        mTitle= (TextView) v.findViewById(R.id.olqbank_select_post_title);
        setTypefaceToTextView(mFineTf,mTitle);
        return v;
    }

    @Override
    public void initData() {
        mSkuList=new SkuSubjectDao(context).getSubjectBySku();
        // These defaults stay in Cache until a sku button is tapped, so the cache holds both a sku
        // and a subject even when nothing has been selected.
        Cache.getVersion().setSubjectCode(567);
        Cache.getVersion().setSubjectName("行政能力测试");
        Cache.getVersion().setSkuCode(563);
        Cache.getVersion().setSkuName("国家公务员考试");
        PrefUtils.putInt(context,"current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
        // The key is "sku_luncher_count_" plus the sku of the first row of the first group, so the
        // DAO result needs at least one non-empty group; a first sku of 563 would give
        // "sku_luncher_count_563".
        SharePreUtil.saveIntData(context, "sku_luncher_count_"+mSkuList.get(0).get(0).getSku(),1);
        mSkuListAdapter=new GWYSkuListAdapter(mSkuList);
        // mSkuLv is found in initView, so initView must have run before this.
        mSkuLv.setAdapter(mSkuListAdapter);
    }

    /**
     * 获取选中的岗位名称，未选中时返回空串
     */
    public String getSelectedPost(){
        // -1 means no button has been tapped yet. Otherwise every "考试" is removed from the chosen
        // group's first sku name, so "A考试" yields "A".
        if(mSkuListAdapter.getmSelectedItemIndex() ==-1)return"";
        return    mSkuList.get(mSkuListAdapter.getmSelectedItemIndex()).get(0).getSku_name().replace("考试","");
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    class GWYSkuListAdapter extends BaseAdapter{

        /**
         * Position of the tapped group, or -1 until the first tap; getView uses it to decide which
         * button gets the selected background.
         */
        int mSelectedItemIndex=-1;
        private List<List<SkuSubject>> mList=new ArrayList<>();
        public GWYSkuListAdapter(List<List<SkuSubject>> skuSubjectList) {
            this.mList=skuSubjectList;
        }

        public int getmSelectedItemIndex() {
            return mSelectedItemIndex;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder hodler;
            // Holder reuse: a recycled row keeps its Button in the view tag, so findViewById runs
            // once per row view.
            if(view==null){
                hodler=new ViewHolder();
                view=View.inflate(context, R.layout.item_gwy_sku,null);
                hodler.sku= (Button) view.findViewById(R.id.olqbank_gwy_sku_btn);
                view.setTag(hodler);
            }
            else {
                hodler= (ViewHolder) view.getTag();
            }
            // The background is set in both branches because a recycled row may still carry the
            // other state.
            if(mSelectedItemIndex==i){
                hodler.sku.setBackgroundResource(R.drawable.olqbank_low_bt_selected);
            }else {
                hodler.sku.setBackgroundResource(R.drawable.olqbank_low_bt_unselect);
            }
            // The listener is replaced on every bind because it captures i, and a recycled button
            // may now show a different position.
            hodler.sku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectedItemIndex=i;
                    // Redraws all rows so that only the new index gets the selected background.
                    notifyDataSetChanged();
                    Cache.getVersion().setSkuCode(mList.get(i).get(0).getSku());
                    Cache.getVersion().setSkuName(mList.get(i).get(0).getSku_name());
                    setNextEnabled(true);
                    List<SkuSubject> subList=mList.get(i);
                    // The first subject in the group whose name passes AppUtils.filterString
                    // against "行测" becomes the current subject, and the return skips the fallback
                    // below.
                    for(int j=0;j<subList.size();j++){
                        if(AppUtils.filterString(subList.get(j).getSubject_name(),"行测")){
                            Cache.getVersion().setSubjectCode(subList.get(j).getSubject_code());
                            Cache.getVersion().setSubjectName(subList.get(j).getSubject_name());
                            return;
                        }
                    }
                    // If no subject matches, the subject of the group's first row is used.
                    Cache.getVersion().setSubjectCode(mList.get(i).get(0).getSubject_code());
                    Cache.getVersion().setSubjectName(mList.get(i).get(0).getSubject_name());
                }
            });
            // The label drops "考试" the same way getSelectedPost does, so the button text matches
            // the reported post.
            hodler.sku.setText(mList.get(i).get(0).getSku_name().replace("考试",""));
            return view;
        }
        class ViewHolder{
            Button sku;
        }
    }

    /**
     * 设置信息采集界面的下一步按钮
     */
    public void setNextEnabled(boolean enabled){
        ((OlqbankGWYInformationAcquisitionActivity)mActivity).setCenterNextEnabled(enabled);
    }
}
