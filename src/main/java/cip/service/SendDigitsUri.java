/*
 * Splits a colon-separated SendDigits URI into a digit string, an audible-feedback flag and an
 * optional target application id. The constructor sets the defaults, parseUri validates the tokens
 * and fills the fields, and the getters read them back. Callers should call parseUri first and use
 * the getters only after it returns true. A token that fails stops parsing, but fields filled from
 * earlier tokens keep their values.
 */
package cip.service;

import cip.logger.LogLevel;
import cip.core.StringUtil;

// Parses a SendDigits uri:
//
// "SendDigits:<DigitString>:<AudibleFeedback>:<AppId>
//
// If the AppId is passed, the digits will be sent only to that application.

public class SendDigitsUri extends ServiceUrl
{
          private String digits;
          private int audibleFeedback;
          private String appId;
          private boolean valid = false;

          // Take in a url string to parse into its component parts.
          public SendDigitsUri(String url) {
                  super(url);
                  // Defaults hold when the URI stops early: "SendDigits:123" leaves the feedback
                  // at 1 and the app id at the empty string, never null, so callers can compare it
                  // with equals safely.
                  audibleFeedback = 1;
                  appId = "";
          }

          // Parses the SendDigitsUri, and extracts the dial string, the audible feedback flag and the app id.
          public final boolean parseUri() {
              String urlString = getUrl();
              // Every ':' starts a new token, so a digit string that itself contains ':' adds
              // tokens and can push the count past 4.
              String uriTokenArray[] = StringUtil.split(urlString, ':');
              int numTokens = uriTokenArray.length;
              // Should have a minimum of 2 tokens SendDigits:DigitString
              // A maximum of 4 tokens SendDigits:DigitString:AudibleFeedback:AppId
              if (numTokens < 2 || numTokens > 4) {
                  if (ServicesLog.isLoggable(LogLevel.WARN))
                      ServicesLog.debugLogger.warn(getClass().getName(), "?", "SendDigitsUri::parseUri--(Invalid URI--(Too few or too many tokens)" + urlString + ")\n");
                  // valid is set true only after every token passes, so each early return yields
                  // false on a first call.
                  return valid;
              } else {
                  for (int count = 0; count < numTokens; count++) {
                      String token = uriTokenArray[count];
                      switch(count) {
                      case 0:     // Directive
                              if (!token.equals("SendDigits")) {
                                  if (ServicesLog.isLoggable(LogLevel.WARN))
                                      ServicesLog.debugLogger.warn(getClass().getName(), "?", "SendDigitsUri::parseUri--(Invalid URI--(Invalid Directive)" + urlString + ")\n");
                                  return valid;
                              }
                              break;
                      case 1:    // digit string
                              // The digit string is stored as given, without checking its
                              // characters.
                              digits = token;
                              break;
                      case 2:     // audibleFeedback
                              try {
                                  int feedbackInt = Integer.parseInt(token);
                                  // Only 0 or 1 is accepted: "SendDigits:12:2" is rejected here,
                                  // and "SendDigits:12:x" is rejected in the catch below.
                                  if (feedbackInt > 1 || feedbackInt < 0) {
                                      if (ServicesLog.isLoggable(LogLevel.WARN))
                                          ServicesLog.debugLogger.warn(getClass().getName(), "?", "SendDigitsUri::parseUri--(Invalid URI--(Invalid audibleFeedback directive)" + urlString + ")\n");
                                      return valid;
                                  }
                                  // Assigned only after the range check, so a rejected value never
                                  // replaces the default.
                                  audibleFeedback = feedbackInt;
                              } catch (NumberFormatException e) {
                                  if (ServicesLog.isLoggable(LogLevel.WARN))
                                      ServicesLog.debugLogger.error(getClass().getName(), "?", "SendDigitsUri::parseUri--(Invalid URI--(Invalid audibleFeedback)" + urlString + ")\n");
                                  return valid;
                              }
                              break;
                      case 3:       // Optional AppId
                              // An empty app id is read by XsiServiceModel as "any application"; a
                              // non-empty one must match the focused application's name there.
                              appId = token;
                              break;
                      default:
                              if (ServicesLog.isLoggable(LogLevel.WARN))
                                  ServicesLog.debugLogger.warn(getClass().getName(), "?", "SendDigitsUri::parseUri--(Invalid URI--(Too many tokens)" + urlString + ")\n");
                              return valid;
                      }
                  }
              }
              // Reached only when every token passed. For "SendDigits:*12:0:abc" the digits are
              // "*12", the feedback is 0 and the app id is "abc".
              valid = true;
              return valid;
          }

          // Returns the digit string
          public final String getDigits() {
              // Null until parseUri has read the second token.
              return digits;
          }

          // Returns the audible feedback flag
          public final int getAudibleFeedback() {
              return audibleFeedback;
          }

          // Returns the target application id
          public final String getAppId() {
              return appId;
          }
 
}
