// Stand-in for cn.smssdk.EventHandler (Mob SMSSDK), not the real library.
package cn.smssdk;

/** Told the outcome of each SMSSDK request. */
public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
