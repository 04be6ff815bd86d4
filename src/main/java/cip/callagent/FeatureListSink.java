package cip.callagent;

import app.AppEvent;
import cip.io.LogFileWriter;

/**
 * Writes one feature of a VisibleFeatureList, numbered from 1 by its position.
 */
interface FeatureListSink {
    void writeFeature(AppEvent feature, LogFileWriter writer, int index);
}
