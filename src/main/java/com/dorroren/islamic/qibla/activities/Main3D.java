package com.dorroren.islamic.qibla.activities;

/**
 * The qibla compass of Main2D in 3D perspective: the needle is tilted with the phone's pitch, so
 * that it lies flat like a real compass.
 */
public class Main3D extends Main2D {

    @Override
    void showDirection(float heading, float pitch) {
        super.showDirection(heading, pitch);
        // Pitch is negative while the top of the phone is raised; the needle's top then leans away.
        needle.setRotationX(-pitch);
    }
}
