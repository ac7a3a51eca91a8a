package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int bottom = 2131361923;
        public static final int end = 2131362075;
        public static final int left = 2131362234;
        public static final int none = 2131362347;
        public static final int right = 2131362467;
        public static final int start = 2131362535;
        public static final int top = 2131362621;

        private id() {
        }
    }

    public static final class attr {
        public static final int keylines = 2130969213;
        public static final int layout_anchor = 2130969229;
        public static final int layout_anchorGravity = 2130969230;
        public static final int layout_behavior = 2130969231;
        public static final int layout_dodgeInsetEdges = 2130969283;
        public static final int layout_insetEdge = 2130969294;
        public static final int layout_keyline = 2130969295;
        public static final int statusBarBackground = 2130969641;
        public static final int coordinatorLayoutStyle = 2130968926;

        private attr() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2132018310;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout = {2130969213, 2130969641};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130969229, 2130969230, 2130969231, 2130969283, 2130969294, 2130969295};

        private styleable() {
        }
    }
}
