package com.zennerix.example;

import com.zennerix.adapi.facade.AdPositionMaterialService;
import com.zennerix.adapi.facade.MaterialService;
import com.zennerix.adapi.facade.MediaAdPositionService;
import com.zennerix.adapi.facade.model.AdPositionMaterialDto;
import com.zennerix.adapi.facade.model.ImageDto;
import com.zennerix.adapi.facade.model.MaterialDto;
import com.zennerix.adapi.facade.model.MaterialEditDto;

import java.time.LocalDate;
import java.util.Collections;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * A caller of the facade: enables its three Feign clients, finds the service "adapi" at adapi.uri
 * (default http://127.0.0.1:8080) through spring-cloud's simple discovery, calls each client once
 * and prints the answers. Its package lies outside com.zennerix.adapi, so the service never scans it.
 */
@SpringBootApplication(excludeName = "org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration")
@EnableFeignClients(clients = {MaterialService.class, MediaAdPositionService.class, AdPositionMaterialService.class})
public class FacadeExample {

    public static void main(String[] args) throws Exception {
        try (ConfigurableApplicationContext context = start(args)) {
            MaterialService materialService = context.getBean(MaterialService.class);
            MaterialEditDto material = new MaterialEditDto();
            material.setName("facade example");
            material.setImages(Collections.singletonList(new ImageDto("http://img.example/facade.png", "100x100")));
            System.out.println("material/add: " + materialService.add(material));
            System.out.println("material/getList: " + materialService.getList(new MaterialDto()));
            System.out.println("mediaAdPosition/querySize: "
                    + context.getBean(MediaAdPositionService.class).querySize(Collections.singletonList("app-entrance")));
            AdPositionMaterialDto query = new AdPositionMaterialDto();
            query.setCtrCalcTime(LocalDate.now().toString());
            System.out.println("adPositionMaterial/getList: " + context.getBean(AdPositionMaterialService.class).getList(query));
        }
    }

    /**
     * The three clients share the name adapi, each under its own contextId.
     */
    public static ConfigurableApplicationContext start(String... args) {
        return new SpringApplicationBuilder(FacadeExample.class)
                .web(WebApplicationType.NONE)
                .properties("spring.cloud.discovery.client.simple.instances.adapi[0].uri=${adapi.uri:http://127.0.0.1:8080}")
                .run(args);
    }
}
