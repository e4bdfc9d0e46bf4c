package listener;

/** A tap on a row of a list: its position. */
public interface ItemClickListener {

    void onClick(int position);
}
