/*
 * Registers a Spring Boot startup hook whose run method is called once after the application
 * context starts; its body is empty, so startup does nothing here.
 */
package com.zennerix.adapi.timer;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * 只要实现ApplicationRunner接口并且声明为Component，
 * SpringBoot就会在项目（应用）启动的时候自动执行该类的run()方法
 */

@Component
public class MyApplicationRunner implements ApplicationRunner{
	
	 @Override
	 public void run(ApplicationArguments args) throws Exception { 
	    }
}
