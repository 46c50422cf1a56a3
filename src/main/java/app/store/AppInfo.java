/*
 * Holds app identifiers; null appId falls back to package name, null webId to appId.
 */
package app.store;

public class AppInfo {

    public final String packageName;
	public final String appId;
	public final String webId;

	public AppInfo(String pkg, String app, String web) {
		packageName = pkg;
		if (app == null) app = packageName;
		appId = app;
		if (web == null) web = appId;
		webId = web;
	}
}
