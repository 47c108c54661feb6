// Stand-in for Fresco's image pipeline configuration (kept values only; no pipeline runs here).
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

public class ImagePipelineConfig {

    private final boolean downsampleEnabled;
    private final Bitmap.Config bitmapsConfig;

    private ImagePipelineConfig(Builder builder) {
        downsampleEnabled = builder.downsampleEnabled;
        bitmapsConfig = builder.bitmapsConfig;
    }

    /**
     * The context is ignored in this stub, unlike Fresco, whose builder keeps it for the pipeline.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private boolean downsampleEnabled;
        private Bitmap.Config bitmapsConfig = Bitmap.Config.ARGB_8888;

        public Builder setDownsampleEnabled(boolean enabled) {
            downsampleEnabled = enabled;
            return this;
        }

        public Builder setBitmapsConfig(Bitmap.Config config) {
            bitmapsConfig = config;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
