/*
 * Shows and grades the user's answer rows for a question, either journal entries (direction,
 * subject, amount, summary) or fill-in blanks (one text per blank), on top of a base answer
 * fragment whose shared fields it reads and writes. onCreateView runs injectView, which loads the
 * correct items and restores or creates the rows in fenlu_item_list, and then initview, which
 * attaches FenLuAdapter or TiankongAdapter. The adapters' listeners push each edit through the
 * set...ByPos helpers. Each helper refreshes userPaperAnswer via init_answer and stores the row
 * list under it in hanshList_userpaperanserItem. kaodian_panfen grades the rows, drops empty ones
 * and lists the rest as answer lines next to the solution.
 */
package com.example.duia.olqbank.ui.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.ItemConfig;
import com.example.duia.olqbank.bean.Title_item;
import com.example.duia.olqbank.bean.UserPaperAnswerItem;
import com.example.duia.olqbank.db.Titleitem_Dao;
import com.example.duia.olqbank.db.UserPaperAnswerItem_Dao;
import com.example.duia.olqbank.utils.DensityUtil;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.QbankUtils;
import com.evdanix.duiba.kjb_lib.util.ViewHolder;
import com.example.olqbankbase.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用途：答题中的 借贷分录和填空答案界面
 */

public class Olqbank_Fenlu_AnswerFragment extends OlqbankBaseAnsFragment {
    /**
     * Adapter of the subject picker list; a new one is made each time a row's subject area is
     * opened, and the return action reuses it while it is non-null.
     */
    FenLuSubjectAdapter fenLuSubjectAdapter;

    /**
     * Rows the user has entered for the current question; this same list object is stored as the
     * map value for userPaperAnswer, so edits made through it are visible in the map without
     * another put.
     */
    public ArrayList<UserPaperAnswerItem> fenlu_item_list;

    int index;

    /**
     * Correct items of the question, loaded in injectView; its size is the number of blank fields
     * for fill-in questions and must equal the row count for an answer to be graded right.
     */
    List<Title_item> right_anserList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutView = LayoutInflater.from(mcontext).inflate(R.layout.fragment_olqbank_fenlu_answer, null, false);
        // injectView must run before initview, because both adapters read fenlu_item_list and
        // right_anserList as soon as they are attached.
        injectView();
        initview();
        return LayoutView;
    }

    private void injectView() {
        baseInjectView();
        // Loaded first, because every branch below sizes the fill-in rows from it.
        right_anserList = getTitleitem_Dao().getTitlitemBytId(title.getId());

        // Three cases follow: stored rows exist for the current answer and are reused; the answer
        // exists but has no rows, so default rows are created and stored; or there is no answer
        // yet, so default rows are created but not stored until the first edit.
        if (hanshList_userpaperanserItem.size() != 0 && userPaperAnswer != null) {//当前题已存在与userPaperAnswer中上面条件不满哦足
            if (hanshList_userpaperanserItem.get(userPaperAnswer) != null && hanshList_userpaperanserItem.get(userPaperAnswer).size() != 0) {
                fenlu_item_list = hanshList_userpaperanserItem.get(userPaperAnswer);
                // Blanks left empty are not stored, so a fill-in list is padded back to one row
                // per blank; otherwise edits to the later blanks would be ignored.
                for (int i = fenlu_item_list.size(); title_typeCode != Constants.TYPE_CODE_fenlu.intValue() && i < right_anserList.size(); i++) {
                    // Default row with direction "借", empty texts, zero amount and sync -1, the
                    // same defaults every other row creation here uses; e.g. a fill-in question
                    // with 3 blanks and 1 stored row gets rows 1 and 2 appended.
                    UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, 0,
                            "借", "", "", 0, "", 0, 0, "", "", userpaper_id);
                    userPaperAnswerItem_one.setSync(-1);
                    fenlu_item_list.add(userPaperAnswerItem_one);
                }
            } else {
                fenlu_item_list = new ArrayList<>();

                // One starting row for a journal entry, where the user adds more with the add
                // icon; one row per blank otherwise, e.g. 4 correct items give 4 rows.
                int rowCount = title_typeCode == Constants.TYPE_CODE_fenlu.intValue() ? 1 : right_anserList.size();
                for (int i = 0; i < rowCount; i++) {
                    UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, 0,
                            "借", "", "", 0, "", 0, 0, "", "", userpaper_id);
                    userPaperAnswerItem_one.setSync(-1);
                    fenlu_item_list.add(userPaperAnswerItem_one);
                }

                // Storing the new list under the answer makes a later injectView for the same
                // answer take the reuse branch.
                hanshList_userpaperanserItem.put(userPaperAnswer, fenlu_item_list);//已存在
            }
        } else {//当前条件满足时时第一次时先走这里创建第一条答案数据，进入初始化界面
            // This list is not put in the map here; the first edit puts it there through one of
            // the set helpers below.
            fenlu_item_list = new ArrayList<>();
            if (title_typeCode == Constants.TYPE_CODE_fenlu.intValue()) {//借贷分录题
                UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, 0,
                        "借", "", "", 0, "", 0, 0, "", "", userpaper_id);
                userPaperAnswerItem_one.setSync(-1);
                fenlu_item_list.add(userPaperAnswerItem_one);
            } else {
                for (int i = 0; i < right_anserList.size(); i++) {
                    UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, 0,
                            "借", "", "", 0, "", 0, 0, "", "", userpaper_id);
                    userPaperAnswerItem_one.setSync(-1);
                    fenlu_item_list.add(userPaperAnswerItem_one);
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    public void initview() {
        baseInitView();
        // fenLuAdapter is created for both question types but attached only for journal entries;
        // fill-in questions get a new TiankongAdapter instead.
        fenLuAdapter = new FenLuAdapter(getActivity());
        if (title_typeCode == Constants.TYPE_CODE_fenlu.intValue()) {//借贷分录题
            fenlu_listivew.setAdapter(fenLuAdapter);
        } else {
            fenlu_listivew.setAdapter(new TiankongAdapter());
        }
    }

    /**
     * 给借贷分录条目设置科目名
     */

    private void setFenLuItemSubjectNameByPos(int pos, String subJectName) {
        // Every set helper starts the same way: userPaperAnswer is refreshed by init_answer and
        // the row list is stored under it, so the answer and its rows stay linked before any row
        // changes. An empty list gets one default row, and the title id is recorded against the
        // answer in FenluUserPaperAnswerList.
        userPaperAnswer = init_answer();
        hanshList_userpaperanserItem.put(userPaperAnswer, fenlu_item_list);
        if (fenlu_item_list.size() == 0) {//第一个
            UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, 0,
                    "借", "", "", 0, "", 0, 0, "", "", userpaper_id);
            userPaperAnswerItem_one.setSync(-1);
            fenlu_item_list.add(userPaperAnswerItem_one);
            FenluUserPaperAnswerList.put(title.getId(), userPaperAnswer);//借贷分录 填空中保存了我在答案表中的答案id
        }
        // Writes only when pos is an existing index, e.g. size 2 and pos 2 gives 1 >= 2, so the
        // edit is ignored rather than throwing.
        if (fenlu_item_list != null && (fenlu_item_list.size() - 1) >= pos) {

            fenlu_item_list.get(pos).getSubject_name();
            fenlu_item_list.get(pos).setSubject_name(subJectName);
        }
    }

    /**
     * 给借贷分录条目设置摘要信息
     */
    private void setFenLuItemFenlu_infoByPos(int pos, String fenlninfo) {
        // Stores the summary text typed in a row; the watcher passes trimmed text, and an empty
        // field gives "".
        userPaperAnswer = init_answer();
        hanshList_userpaperanserItem.put(userPaperAnswer, fenlu_item_list);
        if (fenlu_item_list.size() == 0) {//第一个
            UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, 0,
                    "借", "", "", 0, "", 0, 0, "", "", userpaper_id);
            userPaperAnswerItem_one.setSync(-1);
            fenlu_item_list.add(userPaperAnswerItem_one);
            FenluUserPaperAnswerList.put(title.getId(), userPaperAnswer);//借贷分录 填空中保存了我在答案表中的答案id
        }
        if (fenlu_item_list != null && (fenlu_item_list.size() - 1) >= pos) {
            fenlu_item_list.get(pos).setSubject_info(fenlninfo);
        }
    }

    /**
     * 给借贷分录条目设置金额
     */
    private void setFenLuItemMoneyByPos(int pos, double money) {
        // Stores the amount parsed by the money watcher; an empty field arrives here as 0.
        userPaperAnswer = init_answer();
        hanshList_userpaperanserItem.put(userPaperAnswer, fenlu_item_list);
        if (fenlu_item_list.size() == 0) {//第一个
            UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, 0,
                    "借", "", "", 0, "", 0, 0, "", "", userpaper_id);
            userPaperAnswerItem_one.setSync(-1);
            fenlu_item_list.add(userPaperAnswerItem_one);
            FenluUserPaperAnswerList.put(title.getId(), userPaperAnswer);//借贷分录 填空中保存了我在答案表中的答案id
        }
        if (fenlu_item_list != null && (fenlu_item_list.size() - 1) >= pos) {
            fenlu_item_list.get(pos).setMoney(money);
        }
    }

    /**
     * 给借贷分录条目设置借贷信息
     */
    private void setFenLuItemjiedai(int pos, String jiedai) {
        // Stores the direction chosen in the row's radio group; callers pass only "借" or "贷".
        userPaperAnswer = init_answer();
        hanshList_userpaperanserItem.put(userPaperAnswer, fenlu_item_list);
        if (fenlu_item_list.size() == 0) {//第一个
            UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, 0,
                    "借", "", "", 0, "", 0, 0, "", "", userpaper_id);
            userPaperAnswerItem_one.setSync(-1);
            fenlu_item_list.add(userPaperAnswerItem_one);
            FenluUserPaperAnswerList.put(title.getId(), userPaperAnswer);//借贷分录 填空中保存了我在答案表中的答案id
        }
        if (fenlu_item_list != null && (fenlu_item_list.size() - 1) >= pos) {
            fenlu_item_list.get(pos).setDirection("" + jiedai);
        }
    }

    /**
     * Despite the parameter name, stores the trimmed text of fill-in blank pos as that row's
     * answer, with the same linking and range check as the other helpers.
     */
    private void setTiankongItem(int pos, String jiedai) {
        userPaperAnswer = init_answer();
        hanshList_userpaperanserItem.put(userPaperAnswer, fenlu_item_list);
        if (fenlu_item_list.size() == 0) {//第一个
            UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, 0,
                    "借", "", "", 0, "", 0, 0, "", "", userpaper_id);
            userPaperAnswerItem_one.setSync(-1);
            fenlu_item_list.add(userPaperAnswerItem_one);
            FenluUserPaperAnswerList.put(title.getId(), userPaperAnswer);//借贷分录 填空中保存了我在答案表中的答案id
        }
        if (fenlu_item_list != null && (fenlu_item_list.size() - 1) >= pos) {
            fenlu_item_list.get(pos).setAnswer("" + jiedai);
        }
    }

    /**
     * One list row per entry of fenlu_item_list, each with a debit or credit choice, a subject
     * picker popup, an amount field, a summary field and add or delete icons. Every getView builds
     * a fresh row view and fresh listeners that capture its position.
     */
    public class FenLuAdapter extends BaseAdapter {

        /**
         * Only read through is_show_ioc(); nothing shown here changes it from true.
         */
        boolean is_show_ioc = true;
        private Context context;

        public FenLuAdapter(Context context) {
            this.context = context;
        }

        public FenLuAdapter() {
        }

        @Override
        public int getCount() {
            // The count follows the row list, so notifyDataSetChanged after an add or delete
            // redraws the right number of rows.
            return fenlu_item_list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public boolean is_show_ioc() {
            return is_show_ioc;
        }

        int isNextGroup = 0;

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Log.e("ooooo", "-----getView----getView --" + i);
            final int position = i;
            // A new view is inflated every time instead of reusing the passed view, so text
            // watchers bound to an earlier position never stay attached to a reused EditText.
            View itemView = LayoutInflater.from(mcontext).inflate(R.layout.fragment_olqbank_fenlu_item, null);
            RadioGroup jie_dai = ViewHolder.get(itemView, R.id.jie_dai);//借贷Radiogroup
            RadioButton jie_RadioButton = ViewHolder.get(itemView, R.id.jie_RadioButton);//借
            RadioButton dai_RadioButton = ViewHolder.get(itemView, R.id.dai_RadioButton);//贷

            SimpleDraweeView olquank_answer_add_flag = ViewHolder.get(itemView, R.id.olquank_answer_add_flag);//添加答案条目图标
            SimpleDraweeView olquank_answer_sub_flag = ViewHolder.get(itemView, R.id.olquank_answer_sub_flag);//删除答案条目图标
            RelativeLayout yijikemu = ViewHolder.get(itemView, R.id.yijikemu);//一级科目选择
            TextView yijikemu_text = ViewHolder.get(itemView, R.id.yijikemu_text);//一级科目显示
            EditText fenlu_money = ViewHolder.get(itemView, R.id.fenlu_money);//分录 金额

            EditText fenlu_info = ViewHolder.get(itemView, R.id.fenlu_info);//分录 摘要


            View mRootView = LayoutInflater.from(mcontext).inflate(R.layout.olqbank_answer_title_bar, null);
            View popViewSubjectSel = LayoutInflater.from(mcontext).inflate(R.layout.olqbank_fenlukemu_pop, null);

            LinearLayout qbankAnswerFenluSubjectReturnLayout = (LinearLayout) popViewSubjectSel.findViewById(R.id.olqbank_answer_fenlu_subject_return_layout);
            LinearLayout qbankAnswerFenluSubjectCloseLayout = (LinearLayout) popViewSubjectSel.findViewById(R.id.olqbank_answer_fenlu_subject_close_layout);

            ListView qbankAnswerFenluSubjectLv = (ListView) popViewSubjectSel.findViewById(R.id.qbank_answer_fenlu_subject_lv);

            // Each row owns a full-screen, focusable subject picker popup; the background drawable
            // and outside-touchable settings let a touch outside it close it.
            final PopupWindow subjectSelPop = new PopupWindow(popViewSubjectSel, DensityUtil.getWidth(mcontext),
                    DensityUtil.getHeight(mcontext), true);
            subjectSelPop.setBackgroundDrawable(new BitmapDrawable());
            subjectSelPop.setFocusable(true);
            subjectSelPop.setOutsideTouchable(true);


            jie_dai.setTag("tag");
            olquank_answer_add_flag.setTag("tag");
            olquank_answer_sub_flag.setTag("tag");
            yijikemu.setTag("tag");
            yijikemu_text.setTag("tag");
            fenlu_money.setTag("tag");
            fenlu_info.setTag("tag");

            // With a single row only the add icon shows, so that row cannot be deleted; with more
            // rows the add icon shows only on the last one, e.g. with 3 rows only at i = 2.
            if (fenlu_item_list.size() == 1) {//只剩一个答案,则删除图标隐藏
                olquank_answer_sub_flag.setVisibility(View.GONE);
                olquank_answer_add_flag.setVisibility(View.VISIBLE);
            } else {//当答案大于1个时，添加图标只在最后一条显示
                olquank_answer_add_flag.setVisibility(View.GONE);
                if (fenlu_item_list.size() == (i + 1)) {//如果位置到最后一个条目。则显示添加图标
                    olquank_answer_add_flag.setVisibility(View.VISIBLE);
                }
            }

            UserPaperAnswerItem fenLuItem = fenlu_item_list.get(position);

            if (fenLuItem != null) {
                // Values are set before the listeners are attached below, so restoring a row does
                // not fire the watchers and write back into the list; any direction other than "借"
                // checks the credit button.
                if (fenLuItem.getDirection().equals("借")) {//借
                    jie_RadioButton.setChecked(true);
                } else {//贷
                    dai_RadioButton.setChecked(true);
                }
                yijikemu_text.setText(fenLuItem.getSubject_name());
                fenlu_info.setText(fenLuItem.getSubject_info());
                // A zero amount leaves the field blank instead of showing 0.00; other amounts show
                // two decimals, e.g. 1500 becomes "1500.00".
                if (fenLuItem.getMoney() != 0) {
                    fenlu_money.setText(new DecimalFormat("0.00").format(fenLuItem.getMoney()));
                }
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // The new default row is inserted right after the clicked row, not at the end;
                    // its third constructor argument is the list size plus one.
                    if (id == R.id.olquank_answer_add_flag) {//添加答案条目
                        UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, fenlu_item_list.size() + 1,
                                "借", "", "", 0, "", 0, 0, "", "", userpaper_id);
                        userPaperAnswerItem_one.setSync(-1);
                        fenlu_item_list.add(position + 1, userPaperAnswerItem_one);//当前项添加一条
                        FenLuAdapter.this.notifyDataSetChanged();//刷新
                    } else if (id == R.id.olquank_answer_sub_flag) {//删减答案条目
                        // Deletion needs at least two rows. A row with a positive id is also
                        // deleted from the answer item table through the DAO. If the one row left
                        // then holds defaults ("借", empty subject, zero amount), base_dele_answer
                        // is called.
                        if (fenlu_item_list.size() > 1) {
                            if (fenlu_item_list.get(position).getId() > 0) {//要删除我本地的答案
                                getUserPaperAnswerItem_Dao().delete_By_id(fenlu_item_list.get(position).getId());
                                fenlu_item_list.remove(position);
                                if (fenlu_item_list.size() == 1) {
                                    if (fenlu_item_list.get(0).getDirection().equals("借") && fenlu_item_list.get(0).getSubject_name().equals("") && fenlu_item_list.get(0).getMoney() == 0) {
                                        base_dele_answer();
                                    }
                                }
                            } else {
                                fenlu_item_list.remove(position);
                                if (fenlu_item_list.size() == 1) {
                                    if (fenlu_item_list.get(0).getDirection().equals("借") && fenlu_item_list.get(0).getSubject_name().equals("") && fenlu_item_list.get(0).getMoney() == 0) {
                                        base_dele_answer();
                                    }
                                }
                            }
                            FenLuAdapter.this.notifyDataSetChanged();//刷新
                        }
                    } else if (id == R.id.yijikemu) {
                        // Opens the picker at the children of the config found by
                        // getItemConfigBySkuId; if none is found, no popup opens. itemConfigs
                        // holds the level shown now and is shared with the click and return
                        // handlers.
                        ItemConfig itemConfig = getItemConfigDao().getItemConfigBySkuId();
                        if (itemConfig != null) {
                            itemConfigs = getItemConfigDao().getItemConfigsByPid(itemConfig.getId());
                            fenLuSubjectAdapter = new FenLuSubjectAdapter(itemConfigs, context);
                            qbankAnswerFenluSubjectLv.setAdapter(fenLuSubjectAdapter);
                            qbankAnswerFenluSubjectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (itemConfigs != null && itemConfigs.size() > 0) {
                                        int isLeaf = itemConfigs.get(i).getIs_leaf();
                                        // is_leaf -1 is a folder: it becomes itemconfigParent and
                                        // its children replace the list. is_leaf 1 is a selectable
                                        // subject: its name goes into the row and the list, the
                                        // end time is updated and the popup closes. Leaves with
                                        // empty names are ignored.
                                        if (isLeaf == -1) {
                                            itemconfigParent = itemConfigs.get(i);
                                            itemConfigs = getItemConfigDao().getItemConfigsByPid(itemConfigs.get(i).getId());
                                            fenLuSubjectAdapter.setItemConfigs(itemConfigs);
                                            fenLuSubjectAdapter.notifyDataSetChanged();
                                        } else if (isLeaf == 1) {
                                            String fenLuSubjectName = itemConfigs.get(i).getItem_name();
                                            if (!TextUtils.isEmpty(fenLuSubjectName)) {
                                                yijikemu_text.setText(fenLuSubjectName);
                                                setFenLuItemSubjectNameByPos(position, fenLuSubjectName);
                                                if (userPaperAnswer != null) {
                                                    userPaperAnswer.setEnd_time(QbankUtils.getNowTime());
                                                }
                                                if (subjectSelPop != null) {
                                                    if (subjectSelPop.isShowing()) {
                                                        subjectSelPop.dismiss();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            // Shown at the window origin, using the clicked view only to find the
                            // window.
                            subjectSelPop.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                        }

                    } else if (id == R.id.olqbank_answer_fenlu_subject_return_layout) {
                        // Return closes the popup when at the top level, i.e. itemconfigParent is
                        // null. Otherwise the list becomes
                        // getItemConfigsByPidPid(itemconfigParent) and the parent becomes the
                        // config named by the first entry's parent_id, which requires a non-empty
                        // result. A parent whose parent_id is 0 is cleared, so the next return
                        // closes the popup.
                        if (subjectSelPop != null) {
                            if (subjectSelPop.isShowing()) {
                                if (itemconfigParent == null) {
                                    subjectSelPop.dismiss();
                                } else {
                                    itemConfigs = getItemConfigDao().getItemConfigsByPidPid(itemconfigParent);
                                    itemconfigParent = getItemConfigDao().getItemConfigById(itemConfigs.get(0).getParent_id());
                                    if (itemconfigParent.getParent_id() == 0) {
                                        itemconfigParent = null;
                                    }
                                    if (fenLuSubjectAdapter == null) {
                                        fenLuSubjectAdapter = new FenLuSubjectAdapter(itemConfigs, context);
                                    }
                                    fenLuSubjectAdapter.setItemConfigs(itemConfigs);
                                    fenLuSubjectAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if (id == R.id.olqbank_answer_fenlu_subject_close_layout) {
                        if (subjectSelPop != null) {
                            if (subjectSelPop.isShowing()) {
                                subjectSelPop.dismiss();
                            }
                        }
                    }
                }
            };
            // Fires only on a user change, as the restored selection was set before this listener;
            // it writes "借" or "贷" for this row and updates the answer's end time.
            jie_dai.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    RadioButton rb = (RadioButton) jie_dai.findViewById(jie_dai.getCheckedRadioButtonId());
                    if (rb.getId() == R.id.jie_RadioButton) {
                        setFenLuItemjiedai(position, "借");

                    } else {
                        setFenLuItemjiedai(position, "贷");

                    }
                    if (userPaperAnswer != null) {
                        userPaperAnswer.setEnd_time(QbankUtils.getNowTime());
                    }
                }
            });
            fenlu_info.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any exception is swallowed, so a failed write leaves the row unchanged
                    // without telling the user.
                    try {
                        String edText = fenlu_info.getText().toString().trim();
                        if (TextUtils.isEmpty(edText)) {
                            edText = "";
                        }
                        setFenLuItemFenlu_infoByPos(position, edText);
                        if (userPaperAnswer != null) {
                            userPaperAnswer.setEnd_time(QbankUtils.getNowTime());
                        }
                    } catch (Exception e) {

                    }
                }
            });
            fenlu_money.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Text that Double.valueOf cannot parse, such as ".", throws into the
                        // catch, so the row keeps its previous amount.
                        String edText = fenlu_money.getText().toString().trim();
                        double money = 0;
                        if (TextUtils.isEmpty(edText)) {
                            money = 0;
                        } else {
                            money = Double.valueOf(edText);
                        }
                        setFenLuItemMoneyByPos(position, money);
                        if (userPaperAnswer != null) {
                            userPaperAnswer.setEnd_time(QbankUtils.getNowTime());
                        }
                    } catch (Exception e) {

                    }
                }
            });

            olquank_answer_add_flag.setOnClickListener(onClickListener);
            olquank_answer_sub_flag.setOnClickListener(onClickListener);
            yijikemu.setOnClickListener(onClickListener);
            qbankAnswerFenluSubjectReturnLayout.setOnClickListener(onClickListener);
            qbankAnswerFenluSubjectCloseLayout.setOnClickListener(onClickListener);
            // is_hidder comes from the base fragment; INVISIBLE hides the add and delete icons but
            // keeps their space in the row.
            if (is_hidder) {
                olquank_answer_add_flag.setVisibility(View.INVISIBLE);
                olquank_answer_sub_flag.setVisibility(View.INVISIBLE);
            }


            return itemView;
        }

    }

    /**
     * Level of subjects shown in the picker now; shared by all rows' popups, so the last opened
     * popup decides its value.
     */
    List<ItemConfig> itemConfigs;

    /**
     * Folder whose children are listed now, or null at the top level; the return action walks it
     * upward.
     */
    ItemConfig itemconfigParent;

    /**
     * 判断所有答案正确与否
     */
    @Override
    public Boolean kaodian_panfen() {
        {//下面为计算试题对错代码
            // Grades the answer, then builds the answer lines shown with the solution, and always
            // returns true. A different row count is wrong without looking at content. Otherwise
            // each user row needs a correct row, not yet matched by another user row, that agrees,
            // so the order in which rows were entered does not matter.
            boolean is_right = true;

            // A different number of rows is wrong without any comparison, and rows still holding
            // defaults count here, because empty rows are removed only after grading.
            if (right_anserList.size() == fenlu_item_list.size()) {
                // Matching removes entries from a copy, so right_anserList itself keeps every
                // correct item.
                List<Title_item> unmatched = new ArrayList<>(right_anserList);
                for (int i = 0; i < fenlu_item_list.size(); i++) {
                    Iterator<Title_item> title_itemIterator = unmatched.iterator();
                    Title_item title_item = null;

                    // Fill-in rows must equal a correct answer exactly, case included, after the
                    // trim done when typing; e.g. correct "A","B" and entered "B","A" match, with
                    // each correct item usable once.
                    if (title.getType_code() == Constants.TYPE_CODE_tiankong.intValue()) {
                        while (title_itemIterator.hasNext()) {
                            if (title_itemIterator.next().getAnswer().equals(fenlu_item_list.get(i).getAnswer())) {
                                title_itemIterator.remove();
                                is_right = true;
                                break;
                            }
                            is_right = false;
                        }
                    } else {//借贷分录
                        while (title_itemIterator.hasNext()) {
                            title_item = title_itemIterator.next();
                            if (title_item != null) {
                                // A journal row matches when the direction equals the loan type,
                                // the subject is non-empty and contained in the correct item name,
                                // and the amount equals the price exactly as a double; e.g.
                                // correct 借 bank 100 and 贷 receivable 100 accept the two rows in
                                // either order.
                                if (title_item.getLoan_type().equals(fenlu_item_list.get(i).getDirection()) && !TextUtils.isEmpty(fenlu_item_list.get(i).getSubject_name()) && title_item.getItem_name().contains(fenlu_item_list.get(i).getSubject_name()) && title_item.getPrice() == fenlu_item_list.get(i).getMoney()) {
                                    title_itemIterator.remove();
                                    is_right = true;
                                    break;
                                }
                                is_right = false;
                            }
                        }
                    }

                    // Stops at the first user row with no match, leaving is_right false for the
                    // wrong branch.
                    if (!is_right) {
                        break;
                    }

                }

                if (is_right) {
                    //当题答对了
                    answer_right();
                } else {
                    //答错了
                    answer_wrong();
                }
            } else {
                //答错了
                answer_wrong();
            }

         /*   无论做没做对，都要展示solution_info*/
            ArrayList<String> Listitem = new ArrayList<String>();

            // Builds the answer lines shown with the solution. A journal line reads direction,
            // subject and amount with "元", e.g. "借  cash  100.0元". A default row gives "借    0.0元"
            // and a blank fill-in gives "", and both are removed from fenlu_item_list itself; that
            // is why injectView pads fill-in lists back to one row per blank.
            Iterator<UserPaperAnswerItem> fenlu_item_listIterator = fenlu_item_list.iterator();
            while (fenlu_item_listIterator.hasNext()) {
                UserPaperAnswerItem userPaperAnswerItem = fenlu_item_listIterator.next();
                if (userPaperAnswerItem != null) {
                    String fenln_itemString = "";
                    if (title_typeCode == Constants.TYPE_CODE_fenlu.intValue()) {//借贷分录题
                        fenln_itemString = userPaperAnswerItem.getDirection() + "  " + userPaperAnswerItem.getSubject_name() + "  " + userPaperAnswerItem.getMoney() + "元";
                    } else {
                        fenln_itemString = userPaperAnswerItem.getAnswer();
                    }
                    if (fenln_itemString.equals("借    0.0元") || fenln_itemString.equals("")) {//未填写的空条目不计入答案，移除
                        fenlu_item_listIterator.remove();
                    } else {
                        Listitem.add(fenln_itemString);
                    }
                }
            }

              /*将本地答案放入列表，待提交，建立与answer的关联*/
            FenluUserPaperAnswerList.put(title.getId(), userPaperAnswer);
            // The reduced list replaces the stored rows for this answer, so only filled rows stay
            // linked to it.
            hanshList_userpaperanserItem.put(userPaperAnswer, fenlu_item_list);
            jiexi_info(Listitem);

            // The solution area is shown and the commit area hidden whichever way the grading
            // went.
            jiexi_layout.setVisibility(View.VISIBLE);
            olqbank_commit_layout.setVisibility(View.GONE);
        }
        // The result is reported through answer_right or answer_wrong; the return value is true
        // either way.
        return true;
    }

    /**
     * One blank field per correct item, with count and items taken from right_anserList. Each
     * field reads and writes the row at its own position in fenlu_item_list.
     */
    private class TiankongAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return right_anserList.size();
        }

        @Override
        public Object getItem(int position) {
            return right_anserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return right_anserList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view per call, so a watcher never outlives the position it was bound to.
            View view = LayoutInflater.from(mcontext).inflate(R.layout.fragment_olqbank_tiankong_item, null);
            EditText tiank_text = ViewHolder.get(view, R.id.tiank_text);
            // The field is filled from the stored row at this blank's position.
            if (fenlu_item_list != null && position < fenlu_item_list.size()) {
                tiank_text.setText(fenlu_item_list.get(position).getAnswer());
            }
            final int index = position;
            tiank_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        String edText = tiank_text.getText().toString().trim();
                        if (TextUtils.isEmpty(edText)) {
                            edText = "";
                        }
                        // index is a final copy of position so the watcher writes to the row of
                        // the blank it was created for.
                        setTiankongItem(index, edText);
                        if (userPaperAnswer != null) {
                            userPaperAnswer.setEnd_time(QbankUtils.getNowTime());
                        }
                    } catch (Exception e) {

                    }
                }
            });
            return view;
        }
    }

    /**
     * Lists one picker level; it keeps its own reference to the list, so the row click and return
     * handlers must call setItemConfigs as well as change the fragment field.
     */
    public class FenLuSubjectAdapter extends BaseAdapter {
        List<ItemConfig> itemConfigs;
        Context context;

        public FenLuSubjectAdapter(List<ItemConfig> itemConfigs, Context context) {
            this.itemConfigs = itemConfigs;
            this.context = context;
        }

        public void setItemConfigs(List<ItemConfig> itemConfigs) {
            this.itemConfigs = itemConfigs;
        }

        public FenLuSubjectAdapter() {
        }

        @Override
        public int getCount() {
            return itemConfigs.size();
        }

        @Override
        public Object getItem(int i) {
            return itemConfigs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Unlike the answer row adapters, this one reuses the passed view and fills it again
            // for the new item.
            if (view == null) {
                view = LayoutInflater.from(mcontext).inflate(R.layout.olqbank_answer_fenlu_pop_item, null);
            }


            SimpleDraweeView isFileIv = (SimpleDraweeView) ViewHolder.get(view, R.id.olqbank_answer_fenlu_item_lv_item_isfile_iv);//目录/科目图标
            TextView subjectDesTv = (TextView) ViewHolder.get(view, R.id.olqbank_answer_fenlu_item_lv_tv);//科目描述
            SimpleDraweeView isFileRightFlag = (SimpleDraweeView) ViewHolder.get(view, R.id.olqbank_answer_fenlu_item_lv_iv);
            if (itemConfigs != null && itemConfigs.size() > 0) {
                ItemConfig itemConfig = itemConfigs.get(i);
                int isLeaf = itemConfig.getIs_leaf();
                String subjectName = itemConfig.getItem_name();
                if (!TextUtils.isEmpty(subjectName)) {
                    subjectDesTv.setText(subjectName);
                }
                // Folders (is_leaf -1) get a folder icon and a visible arrow; subjects (is_leaf 1)
                // get a file icon and the arrow is hidden, resetting a reused view that showed a
                // folder.
                if (isLeaf == -1) {
                    FrescoUtil.loadNetImageByWH(context, isFileIv, FrescoUtil.getUriByRes(R.drawable.olqbank_answer_folder), ScalingUtils.ScaleType.FIT_CENTER);
                    isFileRightFlag.setVisibility(View.VISIBLE);
                    FrescoUtil.loadNetImageByWH(context, isFileRightFlag, FrescoUtil.getUriByRes(R.drawable.olqbank_answer_go_white), ScalingUtils.ScaleType.FIT_CENTER);
                } else if (isLeaf == 1) {
                    FrescoUtil.loadNetImageByWH(context, isFileIv, FrescoUtil.getUriByRes(R.drawable.olqbank_answer_file), ScalingUtils.ScaleType.FIT_CENTER);
                    isFileRightFlag.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    /**
     * get所需资源
     */
    @Override
    public com.example.duia.olqbank.db.Titleitem_Dao getTitleitem_Dao() {
        // A new DAO is built on every call; injectView calls this once per view creation.
        return new Titleitem_Dao(mcontext);
    }

    /**
     * 获得答案对象表
     */
    @Override
    public UserPaperAnswerItem_Dao getUserPaperAnswerItem_Dao() {
        // A new DAO per call as well; the delete icon handler uses it to remove stored rows by id.
        return new UserPaperAnswerItem_Dao(mcontext);
    }
}
