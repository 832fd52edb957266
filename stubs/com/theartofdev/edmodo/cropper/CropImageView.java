// Stand-in for the image cropper library (not served here): the guideline setting it is started with.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
