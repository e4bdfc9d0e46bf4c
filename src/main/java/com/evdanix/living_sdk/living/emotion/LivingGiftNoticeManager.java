/*
 * Queues incoming gift notices and announces them by posting EventTypeMsg(gift, 0) on the default
 * EventBus. produceGift offers a notice through StackBasket and posts it at once when queueState
 * is IDEL, switching to BUSINESS. resumeGift sets IDEL and rectifyQueueState, then removes the
 * head notice. For type 1 only, it switches back to BUSINESS and posts the notice it removed.
 */
package com.evdanix.living_sdk.living.emotion;

import com.evdanix.living_sdk.living.View.EventTypeMsg;

import de.greenrobot.event.EventBus;

import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.BlockingQueue;

public class LivingGiftNoticeManager {
    private static BlockingQueue<NoticeGift> queue;
    static StackBasket ss;
    public static STATES queueState = STATES.IDEL;
    /**
     * 是否纠正queueState
     */
    public static boolean rectifyQueueState = false;
    private static EventBus eventBus;

    static {
        load();
    }

    public static enum STATES {
        IDEL, BUSINESS
    };

    private static final void load() {
        // This deque's offer inserts at the front, so getNext returns the most recently produced
        // notice.
        queue = new LIFOLinkedBlockingDeque<NoticeGift>();
        ss = new StackBasket();
        eventBus = EventBus.getDefault();
    }

    public static void produceGift(NoticeGift noticeGift) {
        ss.offerGift(noticeGift);
    }

    /**
     * resumeGift
     *
     * @param type
     */
    public static void resumeGift(int type) {
        rectifyQueueState = true;
        queueState = STATES.IDEL;
        // Nothing is removed when the queue is empty. With two notices queued and type 1, the
        // newer one is removed and posted, leaving one queued.
        if (ss.getIndex() > 0) {
            ss.removeGift(ss.getNext(), type);
        }
    }

    public static class NoticeGift {
        String id;
        String sendName;
        String img_url;
        String giftText;

        public NoticeGift(String id, String sendName, String img_url,
                          String giftText) {
            super();
            this.id = id;
            this.sendName = sendName;
            this.img_url = img_url;
            this.giftText = giftText;
        }

        public String getId() {
            return id;
        }

        public String getSendName() {
            return sendName;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getGiftText() {
            return giftText;
        }

    }

    static class StackBasket {
        public synchronized void offerGift(NoticeGift gift) {
            try {
                // Waits while 150 notices are queued; notify then wakes one thread waiting on this
                // basket, such as a removeGift blocked on an empty queue.
                while (queue.size() == 150) {
                    this.wait();
                }
                this.notify();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
            queue.offer(gift);
            // While IDEL, offering A posts A and sets BUSINESS. Offering B next only queues B,
            // unless rectifyQueueState is set, in which case the head is posted.
            if (queueState == STATES.IDEL) {
                queueState = STATES.BUSINESS;
                eventBus.post(new EventTypeMsg(gift, 0));
            } else {
                if (rectifyQueueState) {
                    gift = getNext();
                    eventBus.post(new EventTypeMsg(gift, 0));
                }
            }
        }

        public NoticeGift getNext() {
            return queue.peek();
        }

        /**
         * 得到缓存数量
         *
         * @return
         */
        public synchronized int getIndex() {
            return queue.size();
        }

        public synchronized boolean removeGift(NoticeGift gift, int type) {
            try {
                while (queue.size() == 0) {
                    this.wait();
                }
                this.notify();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
            // remove returns false when the notice is not queued, for example a null head, and
            // then nothing is posted.
            boolean flag = queue.remove(gift);
            // For any type other than 1, the state stays IDEL as resumeGift left it, so the next
            // offer posts its own notice.
            if (flag && type == 1) {
                queueState = STATES.BUSINESS;
                eventBus.post(new EventTypeMsg(gift, 0));
            }
            return flag;
        }

    }

}
