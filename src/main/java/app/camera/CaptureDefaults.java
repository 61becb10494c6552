/*
 * Builds one shared default capture configuration when the class loads. It inserts a maximum of 4
 * images, the still-capture use case, flash mode 0, an unbounded exposure range with the default
 * mode, template index 0 and noise reduction off into one mutable option set, then converts that
 * set into the stored config.
 */
package app.camera;

import app.capture.CameraKeys;

public final class CaptureDefaults {
  public static final app.capture.CaptureConfig defaults;

  static {
    app.capture.StreamUseCase streamUseCase = app.capture.StreamUseCase.STILL_CAPTURE;
    // The same Integer 0 serves as both the flash mode and the template index below.
    Integer num = 0;
    app.exposure.AeMode aeMode = app.exposure.AeMode.DEFAULT;
    app.exposure.AeRange aeRange = new app.exposure.AeRange(app.exposure.Range.UNBOUNDED, aeMode);
    OptionsBuilder optionsBuilder = new OptionsBuilder(1);
    app.capture.MutableOptions mutableOptions = optionsBuilder.config;
    mutableOptions.insert(CameraKeys.maxImages, 4);
    mutableOptions.insert(CameraKeys.captureMode, streamUseCase);
    mutableOptions.insert(app.capture.CaptureKeys.flashMode, num);
    mutableOptions.insert(app.capture.CaptureKeys.aeFpsRange, aeRange);
    mutableOptions.insert(app.capture.CaptureConfig.templateIndex, num);
    mutableOptions.insert(app.capture.ExtraKeys.noiseReduction, NoiseMode.OFF);
    defaults = new app.capture.CaptureConfig(app.capture.MutableConfigs.toConfig(mutableOptions));
  }
}
