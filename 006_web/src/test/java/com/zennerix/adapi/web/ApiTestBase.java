/*
 * Base for the HTTP tests. Before Spring starts, a static block drops the adapi_test database and
 * starts the StandInServer. properties then points the datasource at a recreated adapi_test, Redis
 * at database 1, and count.address at the StandInServer's /count path. The static fields exist
 * once per JVM, so the drop, the server start and the first-test setup each happen once for every
 * subclass sharing the cached Spring context. Subclasses call the exchange-based post, put and get
 * helpers, plus the addPosition, addLink and served shortcuts.
 */
package com.zennerix.adapi.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennerix.stubs.StandInServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * Runs the service on a random port over a fresh adapi_test database and Redis database 1, with the
 * count collector and Xunfei stand-in on a random port. The scheduled rounds are cancelled, so only
 * the tests run the timers.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestBase {

    /**
     * The run date in ISO form, the format the service's date parameters take in these tests.
     */
    protected static final String TODAY = LocalDate.now().toString();

    /**
     * start(0) receives port 0, and the actual port is read back through getPort when the property
     * is registered.
     */
    protected static final StandInServer STAND_IN = new StandInServer("xunfei-app", "xunfei-key");

    /**
     * Static because JUnit creates a new instance for each test method; an instance field would
     * repeat the setup before every test.
     */
    private static boolean started;

    static {
        // Connects with no database selected so that adapi_test can be dropped. Static
        // initialization runs before the context starts, and createDatabaseIfNotExist in the
        // datasource URL then creates the database anew.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
            connection.createStatement().execute("DROP DATABASE IF EXISTS adapi_test");
            STAND_IN.start(0);
        } catch (SQLException | IOException e) {
            // Any failure aborts class initialization, so no test runs against the old database.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Overrides application settings before the context is built. The suppliers are evaluated
     * lazily, so getPort is read after the static block has started the server.
     */
    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        registry.add("spring.datasource.url", () -> "jdbc:mariadb://127.0.0.1:3306/adapi_test?createDatabaseIfNotExist=true");
        registry.add("spring.redis.database", () -> 1);
        registry.add("count.address", () -> "http://127.0.0.1:" + STAND_IN.getPort() + "/count");
    }

    @LocalServerPort
    protected int port;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected StringRedisTemplate redis;

    @Autowired
    private ScheduledTaskHolder scheduledTaskHolder;

    /**
     * Follows no redirect (redirectAdUrl's 302 must not leave the machine) and reads every status.
     */
    private final RestTemplate rest = new RestTemplateBuilder()
            .requestFactory(() -> new SimpleClientHttpRequestFactory() {
                // Runs after the default preparation so that turning off redirect following
                // overrides HttpURLConnection's default.
                @Override
                protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
                    super.prepareConnection(connection, httpMethod);
                    connection.setInstanceFollowRedirects(false);
                }
            })
            .errorHandler(new DefaultResponseErrorHandler() {
                // Because no status counts as an error, 4xx and 5xx replies come back as
                // responses. Tests can then assert successed and errorCode instead of catching
                // exceptions.
                @Override
                public boolean hasError(ClientHttpResponse response) {
                    return false;
                }
            })
            .build();

    @BeforeEach
    void startOnce() {
        // Cancelling the timers keeps scheduled statistics rounds from changing counts while a
        // test runs. flushDb clears only the selected database 1.
        if (!started) {
            scheduledTaskHolder.getScheduledTasks().forEach(ScheduledTask::cancel);
            redis.getRequiredConnectionFactory().getConnection().serverCommands().flushDb();
            started = true;
        }
    }

    /**
     * Serializes the body with fastjson and sends it as JSON. A null body sends no content, as the
     * query-parameter endpoints expect.
     */
    protected ResponseEntity<String> exchange(HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange("http://127.0.0.1:" + port + path, method, new HttpEntity<>(body == null ? null : JSON.toJSONString(body), headers), String.class);
    }

    protected JSONObject call(HttpMethod method, String path, Object body) {
        // Parses the response body whatever the status, since the error handler never throws.
        return JSON.parseObject(exchange(method, path, body).getBody());
    }

    protected JSONObject get(String path) {
        return call(HttpMethod.GET, path, null);
    }

    protected JSONObject post(String path, Object body) {
        return call(HttpMethod.POST, path, body);
    }

    protected JSONObject put(String path, Object body) {
        return call(HttpMethod.PUT, path, body);
    }

    /**
     * One image entry in the shape that add and update bodies take, always with size 100x100.
     */
    protected static Map<String, Object> image(String url) {
        return Map.of("imgUrl", url, "size", "100x100");
    }

    /**
     * A new media ad position; returns its id.
     */
    protected long addPosition(String adPositionId) {
        // The id is read back from the table because the add route answers with a boolean only.
        post("/mediaAdPosition/add", Map.of("adPositionId", adPositionId, "appName", "app", "adPositionName", "position", "imageSize", "100x100"));
        return jdbc.queryForObject("select max(id) from media_ad_position where ad_position_id = ?", Long.class, adPositionId);
    }

    /**
     * Links a new material with one image to the position; returns the link's id.
     */
    protected long addLink(long mediaAdPositionId, String imgUrl) {
        // Tests later expect the title and introduction values sent here on the material and on
        // the served entry.
        post("/adPositionMaterial/add", Map.of("mediaAdPositionId", mediaAdPositionId, "name", "link", "title", "title", "introduction", "intro",
                "images", List.of(image(imgUrl))));
        return jdbc.queryForObject("select max(id) from ad_position_material where media_ad_position_id = ?", Long.class, mediaAdPositionId);
    }

    /**
     * The material currently served for the string adPositionId, or null when nothing is served.
     */
    protected JSONObject served(String adPositionId) {
        return JSON.parseObject(redis.opsForValue().get("adapi:adPositionApiMaterial:" + adPositionId));
    }
}
