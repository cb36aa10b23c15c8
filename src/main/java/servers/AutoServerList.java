/*
 * One static list shared across the process; reset clears it in place, so references to the list
 * stay valid. It is not synchronized.
 */
package servers;

import com.oblavel.bitbak2024.app.dto.ServerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Servers found by the automatic search.
 */
public final class AutoServerList {
    public static final List<ServerModel> servers = new ArrayList<>();

    public static void reset() {
        servers.clear();
    }
}
