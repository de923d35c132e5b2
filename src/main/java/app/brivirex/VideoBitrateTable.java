/*
 * Extends VideoConfigs with an empty initConfigs and a private table that maps a frame's pixel
 * count to a fixed bitrate value.
 */
package app.brivirex;

import live.player2.VideoConfigs;

public class VideoBitrateTable extends VideoConfigs {

    @Override
    public void initConfigs() {

    }

    /**
     * Matches on width*height only, so 320x240 and 240x320 both give 76800 and return 200; any
     * area not listed, including zero, returns -1.
     */
    private int lookupBitrate(int width, int height) {
        switch (width * height) {
            case 14400:
                return 50;
            case 19200:
                return 65;
            case 32400:
                return 100;
            case 43200:
                return 120;
            case 57600:
                return 140;
            case 76800:
                return 200;
            case 101760:
                return 220;
            case 129600:
                return 260;
            case 172800:
                return 320;
            case 230400:
                return 600;
            case 307200:
                return 500;
            case 403200:
                return 610;
            case 691200:
                return 910;
            case 921600:
                return 1130;
            default:
                return -1;
        }
    }

}
