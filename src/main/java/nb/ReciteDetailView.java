package nb;

/** A recitation entry's page (ReciteDetailPresenter): its remembered state now (1 or 0), no network. */
public interface ReciteDetailView {

    void onReciteStateChanged(int status);

    void onNoNetwork();
}
