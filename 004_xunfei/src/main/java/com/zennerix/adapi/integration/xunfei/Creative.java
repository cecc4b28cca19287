package com.zennerix.adapi.integration.xunfei;

import lombok.Data;

/**
 * One creative: its content (a picture's URL) and its input type.
 */
@Data
public class Creative {

    private String content;

    private int inputType;
}
