// Stand-in for the V2Ray core (a native library that no registry serves): it keeps the config it
// was started with and its running state; it moves no traffic.
package libv2ray;

public final class V2RayPoint {
    private String config;
    private boolean running;

    public void runLoop(String config) {
        this.config = config;
        running = true;
    }

    public void stopLoop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public String getConfig() {
        return config;
    }
}
