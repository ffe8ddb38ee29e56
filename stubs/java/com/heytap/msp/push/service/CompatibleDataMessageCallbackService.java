// Stand-in for the OPPO (Heytap) push SDK (not served): the same message service for the older
// OPPO push service (action com.coloros.mcs.action.RECEIVE_MCS_MESSAGE).
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
