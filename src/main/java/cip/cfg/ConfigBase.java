/*
 * Abstract PhoneConfigManager base whose constructor passes the message queue upward.
 */
package cip.cfg;

import cip.sys.MessageQueueManager;

abstract class ConfigBase extends PhoneConfigManager {

    ConfigBase(MessageQueueManager queue) {
        super(queue);
    }

}//class
