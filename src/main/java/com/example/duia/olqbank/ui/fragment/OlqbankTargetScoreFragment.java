/*
 * Collects target scores for the two exam parts through two radio groups and saves them per sku.
 * Both groups report to onCheckedChanged, which enables the host's next button once each group has
 * a recognised choice. getXingceScore and getShenlunScore map the checked button id to a score.
 * saveTargerScore writes both scores under the current sku code from Cache. The title is refreshed
 * from the host activity's selected post whenever the fragment becomes visible.
 */
package com.example.duia.olqbank.ui.fragment;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankGWYInformationAcquisitionActivity;
import com.example.duia.olqbank.ui.OlqbankGWYInformationAcquisitionActivity_;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.androidannotations.annotations.EFragment;

/**行政职业能力和申论的目标分数选择界面
 */
@EFragment
public class OlqbankTargetScoreFragment extends OlqbankBaseFragment implements RadioGroup.OnCheckedChangeListener{
    private RadioGroup mXingceRg;
    private RadioGroup mShenlunRg;
    private TextView mTitleTv;
    /**
     * These keys are used as suffixes after the sku code, so sku 563 gives "563行测" and "563申论".
     */
    public static String XINGCE_SCORE_SP_KEY="行测";
    public static String SHENLUN_SCORE_SP_KEY="申论";
    @Override
    public View initView() {
        View v= View.inflate(getActivity(), R.layout.fragment_olqbank_target_score,null);
        mXingceRg= (RadioGroup) v.findViewById(R.id.olqbank_xingce_rg);
        mShenlunRg= (RadioGroup) v.findViewById(R.id.olqbank_shenlun_rg);
        mTitleTv= (TextView) v.findViewById(R.id.olqbank_target_score_title);

        // Both groups share this listener, so onCheckedChanged runs when either one changes.
        mXingceRg.setOnCheckedChangeListener(this);
        mShenlunRg.setOnCheckedChangeListener(this);
        setTypefaceToTextView(mFineTf,mTitleTv);
        return v;
    }

    @Override
    public void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // The cast requires the host to be OlqbankGWYInformationAcquisitionActivity_.
            initTitle(((OlqbankGWYInformationAcquisitionActivity_)context).getSelectedPost());
        }
    }

    private void initTitle(String post){
        mTitleTv.setText(getString(R.string.olqbank_target_score,post));
    }
    public void saveTargerScore(){
        // A group with no recognised choice is saved as 0.
        SharePreUtil.saveIntData(context,Cache.getVersion().getSkuCode()+XINGCE_SCORE_SP_KEY,getXingceScore());
        SharePreUtil.saveIntData(context,Cache.getVersion().getSkuCode()+SHENLUN_SCORE_SP_KEY,getShenlunScore());
    }

    /**
     * 设置信息采集界面的下一步按钮
     */
    public void setNextEnabled(boolean enabled){
        ((OlqbankGWYInformationAcquisitionActivity)mActivity).setNextEnabled(enabled);
    }
    public int getXingceScore(){
        int rbId=mXingceRg.getCheckedRadioButtonId();
        // -1 means no button is checked. That case, and any id other than the three listed,
        // returns 0.
        if(rbId!=-1){
            if(rbId==R.id.olqbank_xingce_score60){
                return 60;
            }else if(rbId==R.id.olqbank_xingce_score65){
                return 65;
            }else if(rbId==R.id.olqbank_xingce_score75){
                return 75;
            }
        }
        return 0;
    }
    public int getShenlunScore(){
        // This uses the same mapping as getXingceScore, but with the scores 55, 65 and 70.
        int rbId=mShenlunRg.getCheckedRadioButtonId();
        if(rbId!=-1){
            if(rbId==R.id.olqbank_shenlun_score55){
                return 55;
            }else if(rbId==R.id.olqbank_shenlun_score65){
                return 65;
            }else if(rbId==R.id.olqbank_shenlun_score70){
                return 70;
            }
        }
        return 0;
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // 0 stands for no choice, so next is enabled only after both groups are set; this method
        // never disables it.
        if(getShenlunScore()!=0&&getXingceScore()!=0){
            setNextEnabled(true);
        }
    }
}
