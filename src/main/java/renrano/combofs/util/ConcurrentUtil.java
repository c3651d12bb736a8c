package renrano.combofs.util;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ConcurrentUtil {

    /**
     * Daemon threads, so an application can exit; tasks still queued finish on exit.
     */
    private static final ListeningExecutorService SERVICE = MoreExecutors.listeningDecorator(
            MoreExecutors.getExitingExecutorService((ThreadPoolExecutor) Executors.newFixedThreadPool(2)));

    public static ListeningExecutorService service() {
        return SERVICE;
    }
}
