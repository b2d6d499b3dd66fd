package me.dm7.barcodescanner.core;

public final class R {
    public static final class color {
        public static final int viewfinder_border = 0x7f0c0084;
        public static final int viewfinder_laser = 0x7f0c0085;
        public static final int viewfinder_mask = 0x7f0c0086;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 0x7f080000;
        public static final int viewfinder_border_width = 0x7f080001;
    }
}
