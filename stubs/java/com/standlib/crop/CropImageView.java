package com.standlib.crop;

/** Stand-in for the crop library's view: only its guideline modes, which the stand-in ignores. */
public class CropImageView {

    public enum Guidelines {OFF, ON_TOUCH, ON}
}
