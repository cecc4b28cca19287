/*
 * Validates and stores ad material records through MaterialDoMapperExt, keeping each material's
 * images as two pipe-joined strings, one of image URLs and one of sizes, that are split back into
 * ImageDto lists when listing. add and update validate the DTO, then build a MaterialDo with
 * trans2Material. addBatch validates parallel URL and size lists and inserts one row per URL.
 * getList pages the query with PageHelper and passes the rows through trans2MaterialRo, which
 * keeps the paging data and fills in each row's image list.
 */
package com.zennerix.adapi.service;

import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MaterialDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.model.MaterialDo;
import com.zennerix.adapi.facade.model.ImageDto;
import com.zennerix.adapi.facade.model.MaterialDto;
import com.zennerix.adapi.facade.model.MaterialEditDto;
import com.zennerix.adapi.facade.model.MaterialRo;
import com.zennerix.adapi.model.exception.AdApiCodeType;
import com.zennerix.adapi.model.exception.AdApiException;
import com.zennerix.adapi.utils.RegExpValidatorUtil;
import com.zennerix.adapi.utils.ValidateUtil;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MaterialService {
    @Autowired
    private MaterialDoMapperExt materialMapperExt;

    @Resource
    private Mapper mapper;

    /**
     * Requires a non-blank name of at most 50 characters; returns true only when exactly one row
     * is inserted.
     */
    public boolean add(MaterialEditDto materialEditDto) throws Exception {
        ValidateUtil.notBlank(materialEditDto.getName(), "素材名称不能为空");
        ValidateUtil.checkParamLength(materialEditDto.getName(), "素材名称不能大于50个字符", 50);

        checkParam(materialEditDto);
        MaterialDo record = trans2Material(materialEditDto);
        return materialMapperExt.insertSelective(record) == 1;
    }

    private void checkParam(MaterialEditDto materialEditDto) {
        // Images are optional: a null or empty list skips every image check, and more than 3
        // images is rejected.
        if (materialEditDto.getImages() == null || materialEditDto.getImages().size() <= 0) return;
        if (materialEditDto.getImages().size() > 3) {
            throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL, "素材图片不能超过");
        }
        // Each image needs a non-blank URL of at most 500 characters that passes isUrl, and a
        // non-blank size of at most 50 characters.
        for (ImageDto imageDto : materialEditDto.getImages()) {
            ValidateUtil.notBlank(imageDto.getImgUrl(), "素材图片地址不能为空");
            ValidateUtil.notBlank(imageDto.getSize(), "素材尺寸不能为空");
            ValidateUtil.checkParamLength(imageDto.getSize(), "素材尺寸不能大于50个字符", 50);
            ValidateUtil.checkParamLength(imageDto.getImgUrl(), "素材图片地址不能大于500个字符", 500);
            if (!RegExpValidatorUtil.isUrl(imageDto.getImgUrl())) {
                throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL, "素材图片地址不合法");
            }
        }
    }

    /**
     * Name is optional here; a null name keeps the stored one because trans2Material only sets it
     * when present.
     */
    public boolean update(MaterialEditDto materialEditDto) throws Exception {
        ValidateUtil.notNull(materialEditDto.getId(), "id不能为空");
        if (materialEditDto.getName() != null) {
            ValidateUtil.checkParamLength(materialEditDto.getName(), "素材名称不能大于50个字符", 50);
        }
        checkParam(materialEditDto);
        MaterialDo record = trans2Material(materialEditDto);
        // A null record means no row exists for the id, so nothing is written.
        if (record == null) return false;
        // The timestamp is set after the row is loaded, so it replaces the stored value.
        record.setUpdated(new Date());
        return materialMapperExt.updateByPrimaryKey(record) == 1;
    }

    public PageInfo<MaterialRo> getList(MaterialDto materialDto) {
        // Page size is capped at 50, so a request for 200 rows gets 50.
        if (materialDto != null && materialDto.getPageSize() > 50)
            materialDto.setPageSize(50);
        // PageHelper applies the paging to the next query on this thread, so startPage has to come
        // right before the mapper call.
        PageHelper.startPage(materialDto.getPageNum(), materialDto.getPageSize());
        List<MaterialRo> list = materialMapperExt.getList(materialDto);
        return new PageInfo<>(trans2MaterialRo(list));
    }

    @Transactional
    public boolean deletes(List<Long> ids) {
        ValidateUtil.collNotEmpty(ids, "id不能为空");
        if (ids.size() == 0) return false;
        // True when at least one row was deleted, not only when every id matched.
        return materialMapperExt.deletes(ids) > 0;
    }

    private MaterialDo trans2Material(MaterialEditDto materialEditDto) {
        // With an id the stored row is loaded (null when there is none), then every field below but
        // an omitted name is overwritten from the DTO, including with null. updateByPrimaryKey then
        // writes the whole row back.
        MaterialDo material = (materialEditDto.getId() == null) ? new MaterialDo() : materialMapperExt.selectByPrimaryKey(materialEditDto.getId());
        if (material == null) return null;
        if (materialEditDto.getName() != null) material.setName(materialEditDto.getName());
        material.setTitle(materialEditDto.getTitle());
        material.setIntroduction(materialEditDto.getIntroduction());
        material.setMaterialType(materialEditDto.getMaterialType());
        StringBuilder imageUrls = new StringBuilder();
        StringBuilder sizes = new StringBuilder();
        // No images clears both joined columns, so an update with an empty list removes the stored
        // images.
        if (CollectionUtils.isEmpty(materialEditDto.getImages())) {
            material.setImgUrl(null);
            material.setSize(null);
            return material;
        }
        // Each value is followed by a pipe and the last pipe is cut off; images (a.png, 1x1) and
        // (b.png, 2x2) give "a.png|b.png" and "1x1|2x2".
        for (ImageDto image : materialEditDto.getImages()) {
            imageUrls.append(image.getImgUrl()).append("|");
            sizes.append(image.getSize()).append("|");
        }
        material.setImgUrl(imageUrls.subSequence(0, imageUrls.length() - 1).toString());
        material.setSize(sizes.subSequence(0, sizes.length() - 1).toString());
        return material;
    }

    /**
     * Reverses the joining done by trans2Material, pairing URLs and sizes by position; an empty
     * URL string gives an empty list.
     */
    public static List<ImageDto> getImgs(String imgUrls, String imgSizes) {
        if (StringUtils.isEmpty(imgUrls)) return new ArrayList<>();
        // The pipe is escaped because split takes a regular expression.
        String[] imageUrls = imgUrls.split("\\|");
        String[] sizes = imgSizes.split("\\|");
        List<ImageDto> images = new ArrayList<>(imageUrls.length);
        for (int i = 0; i < imageUrls.length; i++) {
            // When there are fewer sizes than URLs, the missing sizes become "". String.split also
            // drops trailing empty parts, so sizes "1x1|" become just "1x1".
            String size = (sizes.length <= i) ? "" : sizes[i];
            images.add(new ImageDto(imageUrls[i], size));
        }
        return images;
    }

    @Transactional(rollbackFor = Exception.class)
    public boolean addBatch(MaterialEditDto materialEditDto) throws Exception {
        checkBatchParam(materialEditDto);
        List<MaterialDo> insertRecords = new ArrayList<>();
        boolean needModifyName = false;

        String name = materialEditDto.getName();
        //判断是否需要对名称后加序号
        if (materialEditDto.getImgUrls().size() > 1) {
            needModifyName = true;
        }

        Date now = new Date();
        int index = 0;
        for (String url : materialEditDto.getImgUrls()) {
            MaterialDo material = new MaterialDo();

            material.setCreated(now);
            material.setUpdated(now);
            material.setImgUrl(url);
            // Sizes are read by the same index as URLs; checkBatchParam has already made the two
            // lists the same length.
            material.setSize(materialEditDto.getSizes().get(index));
            if (needModifyName) {
                material.setName(name + (index + 1));
            } else {
                material.setName(name);
            }
            material.setMaterialType(materialEditDto.getMaterialType());
            insertRecords.add(material);
            index++;
        }
        // True when insertBatch reports any inserted rows.
        return materialMapperExt.insertBatch(insertRecords) > 0;
    }

    private void checkBatchParam(MaterialEditDto materialEditDto) {
        // Both lists must be non-empty and the same length before any indexing. After that, the
        // name is checked like in add, then each size, then each URL.
        ValidateUtil.collNotEmpty(materialEditDto.getSizes(), "素材尺寸列表不能为空");
        ValidateUtil.collNotEmpty(materialEditDto.getImgUrls(), "素材图片地址列表不能为空");
        if (materialEditDto.getSizes().size() != materialEditDto.getImgUrls().size()) {
            throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL, "素材尺寸与图片地址列表长度不一致");
        }
        ValidateUtil.notBlank(materialEditDto.getName(), "素材名称不能为空");
        ValidateUtil.checkParamLength(materialEditDto.getName(), "素材名称不能大于50个字符", 50);
        for (String size : materialEditDto.getSizes()) {
            ValidateUtil.notBlank(size, "素材尺寸不能为空");
            ValidateUtil.checkParamLength(size, "素材尺寸不能大于50个字符", 50);
        }
        for (String imgUrl : materialEditDto.getImgUrls()) {
            if (!RegExpValidatorUtil.isUrl(imgUrl)) {
                throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL, "素材图片地址不合法");
            }
            ValidateUtil.checkParamLength(imgUrl, "素材图片地址不能大于500个字符", 500);
        }
    }

    /**
     * When the mapper returned a PageHelper Page, Dozer copies its paging fields into a new Page,
     * which is then emptied and refilled. This lets PageInfo still report totals and page numbers.
     * Each row object is reused, with its images filled from its joined URL and size strings.
     */
    private List<MaterialRo> trans2MaterialRo(List<MaterialRo> bos) {
        List ros = Lists.newArrayList();
        if (bos instanceof Page) {
            Page roPage = new Page();
            Page boPage = (Page) bos;
            mapper.map(boPage, roPage);
            roPage.clear();
            ros = roPage;
        }
        for (MaterialRo bo : bos) {
            bo.setImages(getImgs(bo.getImgUrl(), bo.getSize()));
            ros.add(bo);
        }
        return ros;
    }
}
