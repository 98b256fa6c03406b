package com.evvalio.pifu.god.view;

import com.evvalio.pifu.god.entity.MediaModel;

import java.util.ArrayList;

public interface PickerMediaListener {
    /**
     * Each model's flag tells whether it is a picture, audio or video.
     */
    void onPicker(ArrayList<MediaModel> mediaModels);
}
