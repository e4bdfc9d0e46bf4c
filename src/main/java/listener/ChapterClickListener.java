package listener;

/** A tap on a chapter of the chapter list: its id and row. */
public interface ChapterClickListener {

    void onItemClick(long id, int position);
}
