package com.zennerix.adapi.facade.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One image of a material: its URL and size.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ImageDto implements Serializable {

    private String imgUrl;

    private String size;
}
