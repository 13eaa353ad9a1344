package org.cocos2dx.lib;

@SuppressWarnings("all")
public final class R {
    private R() {}

    public static final class string {
        public static final int done = 2131492906;
        public static final int go = 2131492917;
        public static final int next = 2131492919;
        public static final int search = 2131492924;
        public static final int send = 2131492926;

        private string() { }
    }
}
