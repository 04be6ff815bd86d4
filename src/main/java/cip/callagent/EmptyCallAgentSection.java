/*
 * A LineAccessor that holds no lines. Each lookup returns CallSession.NO_OP_HANDLER, and setting a
 * line active, reset and XML output all do nothing.
 */
package cip.callagent;

import cip.io.LogFileWriter;

final class EmptyCallAgentSection extends LineAccessor {

    @Override
  CallAgentHandler findLine (NamedId l) {
        return CallSession.NO_OP_HANDLER;
    }

    @Override
  void setLineActive (NamedId l, boolean active) {
    }

    @Override
  void reset () {
    }

    @Override
  public void toXml (LogFileWriter w) {
    }

}
