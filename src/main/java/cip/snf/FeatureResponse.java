package cip.snf;

/**
 * What a subscription request asks of the call server.
 */
public class FeatureResponse
{
}
