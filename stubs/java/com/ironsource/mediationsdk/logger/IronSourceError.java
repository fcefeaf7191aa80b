// Stand-in for IronSource's com.ironsource.mediationsdk.logger.IronSourceError (ad service, not served):
// the "no ad" answer of every load.
package com.ironsource.mediationsdk.logger;

/**
 * Empty, unlike IronSource's class, which carries an error code and message.
 */
public class IronSourceError {
}
