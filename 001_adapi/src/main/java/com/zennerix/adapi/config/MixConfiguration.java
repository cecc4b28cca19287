package com.zennerix.adapi.config;

import org.dozer.DozerBeanMapper;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Package: com.zennerix.adapi.config
 * @Description: <Map 文件映射配置>
 */
@Configuration
public class MixConfiguration {

  /**
   * @Title: mapper
   * @Description: <Map 文件映射配置>
   * @return: DozerBeanMapper
   */
  @Bean
  public DozerBeanMapper mapper() {
    // Single context-wide DozerBeanMapper with no mapping files added, so mapping relies on
    // implicit field matching.
    return new DozerBeanMapper();
  }

}
