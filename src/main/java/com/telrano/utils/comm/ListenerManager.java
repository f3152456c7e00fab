/*
 * Keeps an ordered list of Listener objects and sends each broadcast to all of them in
 * registration order. getInstance creates a shared instance on first use. Senders call
 * sendBroadCast with a type string, such as one of the Type constants, and arguments that are
 * passed to every registered listener's notifyViewData.
 */
package com.telrano.utils.comm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {
    private List<Listener> iListenerList;
    public static ListenerManager listenerManager;

    public static ListenerManager getInstance() {
        if (null == listenerManager) {
            listenerManager = new ListenerManager();
        }
        return listenerManager;
    }

    /**
     * The constructor is public, so callers can also create instances whose listener lists are
     * separate from the shared one.
     */
    public ListenerManager() {
        // A copy-on-write list lets a listener register or unregister from inside notifyViewData
        // while a broadcast loop is still iterating.
        iListenerList = new CopyOnWriteArrayList<Listener>();
    }

    //增加监听器
    public void registerListener(Listener iListener) {
        // Registering again removes the listener and appends it, so the list never holds
        // duplicates and the listener moves to the end of the call order.
        if (iListenerList.contains(iListener)) {
            iListenerList.remove(iListener);
        }
        iListenerList.add(iListener);
    }

    //删除监听器
    public void unRegisterListener(Listener iListener) {
        if (iListenerList.contains(iListener)) {
            iListenerList.remove(iListener);
        }
    }

    public void unRegisterListeners() {
        iListenerList.clear();
    }

    //控制联动显示
    public void sendBroadCast(String type, Object... o) {
        // Iterates over a snapshot, so a listener added during this broadcast is not called until
        // the next one.
        for (Listener iListener : iListenerList) {
            // The varargs array is forwarded as one array, so every listener receives the same
            // argument objects.
            iListener.notifyViewData(type, o);
        }
    }


    public class Type {
        public static final String TV_CHANGE = "tv_change";
        public static final String MAIN_MENU_CLICKED = "main_menu_clicked";
        public static final String SHOPS_ASA_CHART_CHANGE = "shop_asa_chart_change";
        public static final String SHOPS_ASA_MENU_CHANGE = "shop_asa_menu_change";
        public static final String SHOPS_ASA_TAB_CHANGE = "shop_asa_tab_change";
        public static final String SHOPS_CHART_CHANGE = "shop_chart_change";
        public static final String SHOPS_MENU_CHANGE = "shop_menu_change";
        public static final String MAIN_MENU_INDEX_CHANGE = "main_menu_index_change";
        public static final String GROUP_CREATE_FAIL = "group_create_fail";
        public static final String CUS_ASA_CHART_CHANGE = "cus_asa_chart_change";
        public static final String CUS_TAB_CHANGE = "cus_tab_change";
    }
}
