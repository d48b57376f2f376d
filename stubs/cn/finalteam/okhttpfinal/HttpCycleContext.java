// Stand-in for okhttpfinal (not served): only the members this app calls.
package cn.finalteam.okhttpfinal;

/**
 * Marks a screen that starts requests.
 */
public interface HttpCycleContext {
}
