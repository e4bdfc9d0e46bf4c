package com.evdanix.living_sdk.living.ui.living.duiaplayer.inter;

import com.gensee.view.GSImplChatView;

/** What the room's player offers its screens, and what they tell it. */
public interface DuiaPlayerInterface {

    interface IKeyBoardListener {
        void keyboadState(int state);
    }

    interface ISetChatView {
        void setChatView(GSImplChatView chatView);
    }

    /** Which view, the document or the video, is the main one. */
    interface IPlayerComponentInterface {
        void playerMainDoc();

        void playerMainVideo();
    }

    /** The live player's mic link: raising or lowering the hand, the microphone. */
    interface IPlayerMainComponentInterface extends IPlayerComponentInterface {
        void playerHandup(boolean handup, boolean linked);

        void playerOpenMic(boolean open);
    }

    /** A view that shows the document switch when the room has a document. */
    interface PPTSubject {
        void accept(PPTVisitor visitor);

        void getPPTSubject(boolean status);
    }

    interface PPTVisitor {
        void visit(PPTSubject subject);
    }
}
