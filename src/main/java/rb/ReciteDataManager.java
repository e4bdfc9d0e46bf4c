package rb;

import com.evdanix.qbank.bean.recite.ReciteDetailVo;

import java.util.ArrayList;
import java.util.List;

/** The recitation entries the pages show (QbankRecitePageActivity and its entry pages read them by index). */
public class ReciteDataManager {

    private static final ReciteDataManager INSTANCE = new ReciteDataManager();

    private List<ReciteDetailVo> recites = new ArrayList<>();

    public static ReciteDataManager getInstance() {
        return INSTANCE;
    }

    public List<ReciteDetailVo> getRecites() {
        return recites;
    }

    public void setRecites(List<ReciteDetailVo> recites) {
        this.recites = recites == null ? new ArrayList<>() : recites;
    }
}
