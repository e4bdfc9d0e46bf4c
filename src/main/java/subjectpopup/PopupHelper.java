package subjectpopup;

import android.app.Activity;

/**
 * The popups of a page of the question bank, made with its Activity. The home makes one; its
 * subject list is a SubjectPopup.
 */
public class PopupHelper {

    private final Activity activity;

    public PopupHelper(Activity activity) {
        this.activity = activity;
    }
}
