/*
 * Shows one page of the emoji picker as a grid and reports the chosen emoji as styled text. The
 * page number arrives in the fragment arguments under "facePageIndex"; onActivityCreated turns it
 * into a range of emoji numbers, resolves each number to a drawable by name, and fills imageIds
 * and the grid's item list in step. A tap builds a SpannableString whose text is the emoji's
 * padded name and whose ImageSpan draws the icon, passes it to the FaceFragmentListener, and keeps
 * the decoded bitmap so onDestroy can recycle it.
 */
package com.evdanix.duiba.kjb_lib.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.ArrayAdapter;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceFragment extends BaseFragmentObject {
    private GridView faceFragGv;
    /**
     * Drawable resource IDs indexed by grid position, parallel to listItems, so a tapped position
     * maps straight to its icon.
     */
    private int[] imageIds;
    private int pageIndex;
    private FaceFragmentListener faceFragmentListener;
    private List<Map<String, Object>> listItems;
    private int pageSize = 24;//每一页有24个小表情
    private View view;
    int begin;//本页起始表情编号
    int end;//本页结束表情编号（不含）
    /**
     * Next free slot in imageIds; addResIdToImageIds writes at j and the filling loop advances it
     * after each call.
     */
    int j = 0;
    private List<Bitmap> emojiBitmaps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * An ordinary method, not a constructor: it stores a listener and page index, but onCreateView
     * then replaces pageIndex with the value from the arguments.
     */
    public void FaceFragment(FaceFragmentListener faceFragmentListener, int pageIndex) {
        this.faceFragmentListener = faceFragmentListener;
        this.pageIndex = pageIndex;
    }

    public void FaceFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments Bundle must be set before the view is created, carrying the page number
        // under "facePageIndex".
        pageIndex = getArguments().getInt("facePageIndex");
        Log.i("pageIndex", "pageIndex == " + pageIndex);
        view = LayoutInflater.from(context).inflate(R.layout.kjb_lib_fragment_face, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        faceFragGv = (GridView) view.findViewById(R.id.face_frag_gv);
        // A fully transparent ColorDrawable hides the grid's pressed and selected highlight.
        faceFragGv.setSelector(new ColorDrawable(0));
        if (pageIndex <= 4) {
            // Page 0 covers emoji 1 to 24, page 1 covers 25 to 48; begin is inclusive and end
            // exclusive.
            begin = pageIndex * pageSize + 1;//起始
            end = begin + pageSize;
            // On page 4 begin is 97 and end would be 121, so the cap trims it to 104 and the page
            // shows 97 to 103, seven icons.
            if (end>104){//表情编号上限
                end=104;
            }
            // Reset so each fill starts writing at slot 0 of the fresh array.
            j = 0;
            listItems = new ArrayList<>();
            imageIds = new int[pageSize];
            for (int i = begin; i < end; i++) {
                addResIdToImageIds(i);
                j++;
            }
        }
        FrceGVAdapter simpleAdapter = new FrceGVAdapter(context, (ArrayList<Map<String, Object>>) listItems);
        faceFragGv.setAdapter(simpleAdapter);
        faceFragGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Decoded here only so the bitmap can be tracked and recycled in onDestroy.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageIds[position]);
                ImageSpan imageSpan = new ImageSpan(context, imageIds[position]);
                StringBuilder emojiFileName = new StringBuilder("emoji_");
                // The tapped number is the page start plus the grid position: position 3 on page 1
                // gives 25 + 3 = 28, named emoji_028.
                int emojiId = begin + position;
                if (emojiId < 10) {
                    emojiFileName.append("00").append(emojiId);
                } else if (emojiId < 100) {
                    emojiFileName.append("0").append(emojiId);
                } else {
                    emojiFileName.append(emojiId);
                }
                String text = emojiFileName.toString();
                SpannableString spannableString = new SpannableString(text);
                // The span covers the whole name, so the receiving text shows the icon in place of
                // those characters.
                spannableString.setSpan(imageSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (faceFragmentListener != null) {
                    faceFragmentListener.onFaceClick(spannableString);
                }
                emojiBitmaps.add(bitmap);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles every bitmap decoded by taps on this page, skipping any already recycled.
        if (emojiBitmaps != null && emojiBitmaps.size() > 0) {
            for (Bitmap bitmap : emojiBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Pads the number to three digits before looking up the drawable: 7 becomes emoji_007, 42
     * becomes emoji_042, 103 stays emoji_103.
     */
    private void addResIdToImageIds(int index) {
        StringBuilder faceResFileNameShouldBeIsBuilder = new StringBuilder("emoji_");
        if (index < 10) {
            faceResFileNameShouldBeIsBuilder.append("00").append(index);
        } else if (index < 100) {
            faceResFileNameShouldBeIsBuilder.append("0").append(index);
        } else {
            faceResFileNameShouldBeIsBuilder.append(index);
        }
        String faceResFileNameShouldBeIs = faceResFileNameShouldBeIsBuilder.toString();
        try {
            // Finds the drawable's ID by reading the static field of that name on R.drawable; if
            // no such field exists, the slot keeps its default 0 but an item is still added.
            Field f = R.drawable.class.getDeclaredField(faceResFileNameShouldBeIs);
            int resId = Integer.parseInt(f.get(null).toString());
            imageIds[j] = resId;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Map<String, Object> listItem = new HashMap<>();
        // Each grid item carries its resource ID under "image", which the adapter reads back by
        // position.
        listItem.put("image", imageIds[j]);
        listItems.add(listItem);
    }

    public class FrceGVAdapter extends ArrayAdapter<Map<String, Object>> {
        private Context context;

        public FrceGVAdapter(Context context, ArrayList<Map<String, Object>> faceInfoList) {
            super(faceInfoList);
            this.context = context;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kjb_lib_item_face_gv, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.faceView = (SimpleDraweeView) convertView.findViewById(R.id.image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Loads the icon through Fresco from a URI that FrescoUtil builds out of the stored
            // resource ID.
            viewHolder.faceView.setImageURI(FrescoUtil.getUriByRes((int) getmItems().get(position).get("image")));
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView faceView;
        }
    }

    public interface FaceFragmentListener {
        void onFaceClick(SpannableString ss);
    }

    public void setFaceFragmentListener(FaceFragmentListener faceFragmentListener) {
        this.faceFragmentListener = faceFragmentListener;
    }
}
