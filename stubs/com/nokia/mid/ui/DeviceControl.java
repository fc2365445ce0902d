/*
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves: it stands for the
 * phone's vibra motor, a device. It only prints each request, so a run shows when the game
 * vibrates. Not part of the MIDlet's own sources.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int freq, long duration) {
        System.out.println("vibra: frequency " + freq + ", duration " + duration + " ms");
    }
}
