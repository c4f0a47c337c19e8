package me.dm7.barcodescanner.zbar;

public final class R {
    public static final class layout {
        public static final int merge_camera_preview_view_finder = 0x7f040041;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 0x7f0c0002;
        public static final int viewfinder_border_width = 0x7f0c0003;
    }

    public static final class id {
        public static final int camera_preview = 0x7f0b00bf;
        public static final int view_finder_view = 0x7f0b00c0;
    }

    public static final class color {
        public static final int viewfinder_border = 0x7f090047;
        public static final int viewfinder_laser = 0x7f090048;
        public static final int viewfinder_mask = 0x7f090049;
    }
}
