package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdanix.qbank.bean.list.TerrainEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of regions under a paper list's region button (QbankHistoryActivity, QbankBetActivity,
 * whose list it is: id and type). A tap on a region closes it and tells the listener that region,
 * closing it otherwise tells null. The bets' screen calls it by other names (setTerrains,
 * onTerrainSelected).
 */
public class TerrainPopup {

    public interface TerrainSelectListener {
        default void onSureClick(TerrainEntity entity) {
        }

        default void onTerrainSelected(TerrainEntity entity) {
        }
    }

    private final Context context;
    private List<TerrainEntity> terrains = new ArrayList<>();
    private TerrainSelectListener listener;

    public TerrainPopup(Context context, long id, int type) {
        this.context = context;
    }

    public void setTerrainList(List<TerrainEntity> terrains) {
        this.terrains = terrains;
    }

    public void setTerrains(List<TerrainEntity> terrains) {
        setTerrainList(terrains);
    }

    public void setSureClick(TerrainSelectListener listener) {
        this.listener = listener;
    }

    /** Opens the list under the anchor, the region of that name marked. */
    public void show(View anchor, String current) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        PopupWindow popup = new PopupWindow(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        TerrainEntity[] chosen = new TerrainEntity[1];
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        for (TerrainEntity terrain : terrains) {
            TextView row = new TextView(context);
            row.setText(terrain.cityName);
            row.setTextColor(terrain.cityName.equals(current) ? 0xFF00C693 : 0xFF303133);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                chosen[0] = terrain;
                popup.dismiss();
            });
            list.addView(row);
        }
        popup.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onSureClick(chosen[0]);
                listener.onTerrainSelected(chosen[0]);
            }
        });
        popup.showAsDropDown(anchor);
    }
}
