/*
 * Manages the materials attached to a media ad position: creating, batch-creating, editing,
 * changing status, listing them with click-through data, and manually correcting daily click and
 * exposure counts. Each change is written to the database first and then mirrored into Redis.
 * There, a hash per media ad position holds one JSON AdMaterialCtrVo entry per material, keyed by
 * its id. After most changes replaceAdPositionMaterial reads that hash, picks the enabled entry
 * with the highest ctr and stores it as the single material served for the ad position, so the
 * hash must be current before that call. Manual count corrections keep daily rows, next-day rise
 * figures, media position daily totals, running offsets and Redis totals in step.
 */
package com.zennerix.adapi.service;

import com.alibaba.fastjson.JSON;
import com.zennerix.adapi.commons.CalculateUtils;
import com.zennerix.adapi.config.RedisClient;
import com.zennerix.adapi.dal.ad_api_material.mapper.MaterialDoMapper;
import com.zennerix.adapi.dal.ad_api_material.mapper.XunfeiApiConfigDoMapper;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdPositionMaterialCtrDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdPositionMaterialDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiAdPositionMaterialCtrDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiAdPositionMaterialExposureClickDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiMediaAdPositionExposureClickDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionCtrDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialCtrDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialCtrDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialExposureClickDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiMediaAdPositionExposureClickDo;
import com.zennerix.adapi.dal.ad_api_material.model.MaterialDo;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionDo;
import com.zennerix.adapi.dal.ad_api_material.model.XunfeiApiConfigDo;
import com.zennerix.adapi.facade.model.AdPositionMaterialDto;
import com.zennerix.adapi.facade.model.AdPositionMaterialEditDto;
import com.zennerix.adapi.facade.model.AdPositionMaterialRo;
import com.zennerix.adapi.facade.model.ImageDto;
import com.zennerix.adapi.integration.xunfei.DingtalkMsgService;
import com.zennerix.adapi.integration.xunfei.UpdateXunfeiCreative;
import com.zennerix.adapi.model.bo.AdPositionMaterialBo;
import com.zennerix.adapi.model.bo.LastCtrInfoBo;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.model.enums.AdPositionMaterialStatus;
import com.zennerix.adapi.model.exception.AdApiCodeType;
import com.zennerix.adapi.model.exception.AdApiException;
import com.zennerix.adapi.model.vo.AdMaterialApiVo;
import com.zennerix.adapi.model.vo.AdMaterialCtrVo;
import com.zennerix.adapi.utils.RegExpValidatorUtil;
import com.zennerix.adapi.utils.ValidateUtil;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 广告位素材服务
 */
@Service
public class AdPositionMaterialService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AdPositionMaterialService.class);

    @Autowired
    private AdPositionMaterialDoMapperExt adPositionMaterialMapperExt;

    @Autowired
    private MediaAdPositionDoMapperExt mediaAdPositionMapperExt;

    /**
     * Holds one exposure/click row per media ad position, created only when none exists for that
     * position yet.
     */
    @Autowired
    private AdapiMediaAdPositionExposureClickDoMapperExt adapiMediaAdPositionExposureClickDoMapperExt;

    /**
     * Per-material exposure/click row, created with zero counts when a material is added.
     */
    @Autowired
    private AdapiAdPositionMaterialExposureClickDoMapperExt adapiAdPositionMaterialExposureClickDoMapperExt;

    /**
     * Per-material ctr calculation row; updated when a cached entry changes and shifted by offsets
     * on manual count corrections.
     */
    @Autowired
    private AdapiAdPositionMaterialCtrDoMapperExt adapiAdPositionMaterialCtrDoMapperExt;

    /**
     * Daily per-material ctr rows, one per material and date string, that updateCtr edits.
     */
    @Autowired
    private AdPositionMaterialCtrDoMapperExt adPositionMaterialCtrDoMapperExt;

    @Autowired
    private XunfeiApiConfigDoMapper xunfeiApiConfigDoMapper;

    /**
     * Used for the per-position material hash (hset/hget/hdel/hgetAll), the served-material string
     * key and the running total click and exposure counters.
     */
    @Autowired
    private RedisClient redisClient;

    @Resource
    private MaterialDoMapper materialDoMapper;

    /**
     * Dozer mapper that trans2RoList uses to copy Bo fields and page metadata into response
     * objects.
     */
    @Resource
    private Mapper mapper;

    /**
     * Daily per-media-position ctr rows, re-aggregated from material rows after a manual
     * correction.
     */
    @Resource
    private MediaAdPositionCtrDoMapperExt mediaAdPositionCtrDoMapperExt;

    @Resource
    private UpdateXunfeiCreative updateXunfeiCreative;

    @Resource
    private DingtalkMsgService dingtalkMsgService;

    @Autowired
    private MaterialService materialService;

    /**
     * @Description: 插入广告素材信息
     */
    @Transactional
    public boolean add(AdPositionMaterialEditDto adPositionMaterialEditDto) {
        // Saves or updates the material, inserts a new ad-position-material row pointing to it,
        // then builds the cache and ctr rows. Returns false only when inserting a new material
        // affects no row; later failures throw.
        checkParam(adPositionMaterialEditDto);
        MaterialDo material = trans2Material(adPositionMaterialEditDto);
        // A materialId of 1 or more reuses an existing material and updates it selectively; null,
        // zero or negative means a new material row is inserted.
        if(adPositionMaterialEditDto.getMaterialId() != null && adPositionMaterialEditDto.getMaterialId() >= 1){
            materialDoMapper.updateByPrimaryKeySelective(material);
        }else{
            if (materialDoMapper.insertSelective(material) != 1) {
                return false;
            }
        }
        LOGGER.debug("materialId:{}",material.getId());
        AdPositionMaterialDo record = new AdPositionMaterialDo();
        // Properties are copied by matching names from the dto; imgUrl, size and materialId are
        // then overwritten with the material's joined values so both rows agree.
        BeanUtils.copyProperties(adPositionMaterialEditDto, record);
        record.setImgUrl(material.getImgUrl());
        record.setSize(material.getSize());
        record.setMaterialId(material.getId());
        // A failed row insert throws, unlike a failed new-material insert, which returns false.
        if (adPositionMaterialMapperExt.insertSelective(record) != 1) {
            throw new AdApiException(AdApiCodeType.OPERATION_NOT_EXECUTED);
        }
        // The new id is written back to the dto because the cache step keys the Redis hash field
        // and the ctr rows by it.
        adPositionMaterialEditDto.setId(record.getId());
        // For caching only the first image's URL is kept, while the row holds the pipe-joined
        // list; e.g. images a.png and b.png give row imgUrl 'a.png|b.png' but cache imgUrl
        // 'a.png'.
        if(CollectionUtils.isNotEmpty(adPositionMaterialEditDto.getImages())){
            adPositionMaterialEditDto.setImgUrl(adPositionMaterialEditDto.getImages().get(0).getImgUrl());
        }
        initAdPositionMaterialCache(adPositionMaterialEditDto);
        return true;
    }

    /**
     * Builds the material entity from the dto by copying same-named properties, then joins the
     * images' URLs and sizes into pipe-separated strings in list order. With no images, the imgUrl
     * and size copied from the dto are left as they are.
     */
    private MaterialDo trans2Material(AdPositionMaterialEditDto adPositionMaterialEditDto) {
        MaterialDo material = new MaterialDo();
        BeanUtils.copyProperties(adPositionMaterialEditDto, material);
        material.setId(adPositionMaterialEditDto.getMaterialId());
        material.setMaterialType(adPositionMaterialEditDto.getMaterialType());
        StringBuilder imageUrls = new StringBuilder();
        StringBuilder sizes = new StringBuilder();
        if(CollectionUtils.isEmpty(adPositionMaterialEditDto.getImages())){
            return material;
        }
        for (ImageDto image : adPositionMaterialEditDto.getImages()) {
            imageUrls.append(image.getImgUrl()).append("|");
            sizes.append(image.getSize()).append("|");
        }
        // The last character is the trailing '|' and is dropped; e.g. URLs u1, u2 yield 'u1|u2'.
        // The list is non-empty here, so the length is at least 1.
        material.setImgUrl(imageUrls.subSequence(0, imageUrls.length() -1).toString());
        material.setSize(sizes.subSequence(0, sizes.length() -1).toString());
        return material;
    }

    /**
     * Creates one ad position material per image URL, pairing the i-th URL with the i-th material
     * id. add is called on this instance, so it runs in this method's transaction and an exception
     * from any image rolls back the whole batch's rows. A false from add only marks the result
     * false, and the loop continues.
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean addBatch(AdPositionMaterialEditDto adPositionMaterialEditDto){
        checkBatchParam(adPositionMaterialEditDto);
        boolean result = true;
        boolean needModifyName = false;
        String name = adPositionMaterialEditDto.getName();
        // Names are numbered only when there is more than one URL: name 'banner' with three URLs
        // gives 'banner1', 'banner2', 'banner3'; a single URL keeps 'banner'.
        if(adPositionMaterialEditDto.getImgUrls().size() > 1){
            needModifyName = true;
        }
        int index = 0;
        for (String url : adPositionMaterialEditDto.getImgUrls()) {
            // Every item gets a fresh dto carrying only the shared size, status, position and
            // type, so fields not copied here, such as title, stay null.
            AdPositionMaterialEditDto material = new AdPositionMaterialEditDto();
            material.setImgUrl(url);
            material.setSize(adPositionMaterialEditDto.getSize());
            material.setStatus(adPositionMaterialEditDto.getStatus());
            material.setMediaAdPositionId(adPositionMaterialEditDto.getMediaAdPositionId());
            material.setMaterialType(adPositionMaterialEditDto.getMaterialType());
            if(needModifyName){
                material.setName(name + (index + 1));
            }else{
                material.setName(name);
            }
            // Index access is in range because checkBatchParam requires equal list sizes.
            Long materialId = adPositionMaterialEditDto.getMaterialIds().get(index);
            // A one-element image list is built so add stores this URL and size as the material's
            // image strings.
            List<ImageDto> images = new ArrayList<>();
            ImageDto image = new ImageDto();
            image.setImgUrl(material.getImgUrl());
            image.setSize(material.getSize());
            images.add(image);
            material.setImages(images);
            material.setMaterialId(materialId);
            boolean rs = add(material);
            if(!rs){
                result = rs;
            }
            index++;
        }
        return result;
    }

    /**
     * Normalises and checks batch input. When imgUrls is empty the single imgUrl is required and
     * turned into a one-element list on the dto itself, so addBatch can always iterate imgUrls.
     */
    private void checkBatchParam(AdPositionMaterialEditDto adPositionMaterialEditDto) {
        ValidateUtil.collNotEmpty(adPositionMaterialEditDto.getMaterialIds(),"素材ID列表不能为空");
        if(CollectionUtils.isEmpty(adPositionMaterialEditDto.getImgUrls())){
            ValidateUtil.notBlank(adPositionMaterialEditDto.getImgUrl(), "素材图片不能为空");
            adPositionMaterialEditDto.setImgUrls(Collections.singletonList(adPositionMaterialEditDto.getImgUrl()));
        }else{
            // Only listed URLs are checked for URL form and the 500-character limit; the
            // single-URL path is checked only for being non-blank.
            for (String imgUrl : adPositionMaterialEditDto.getImgUrls()) {
                if(!RegExpValidatorUtil.isUrl(imgUrl)){
                    throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL, "素材图片地址不合法");
                }
                ValidateUtil.checkParamLength(imgUrl, "素材图片地址不能大于500个字符" , 500);
            }
        }
        // Sizes must match because addBatch reads materialIds by the URL's position.
        if(adPositionMaterialEditDto.getMaterialIds().size() != adPositionMaterialEditDto.getImgUrls().size()){
            throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL, "素材ID与图片地址列表长度不一致");
        }
        ValidateUtil.notBlank(adPositionMaterialEditDto.getName(), "素材名称不能为空");
        ValidateUtil.notNull(adPositionMaterialEditDto.getMediaAdPositionId(), "媒体广告位id不能为空");
    }

    /**
     * @Description: 插入redis系统缓存, 总体点击率数据库表
     */
    private void initAdPositionMaterialCache(AdPositionMaterialEditDto record) {
        // Writes the new material's cache entry, creates its ctr rows and, when the media ad
        // position exists, counts the material and re-selects the served one. Status defaults to
        // the enabled code when the dto carries none, making a new material eligible for
        // selection.
        AdMaterialCtrVo adMaterialCtrVo = new AdMaterialCtrVo();
        adMaterialCtrVo.setAdPositionMaterialId(record.getId());
        adMaterialCtrVo.setImgUrl(record.getImgUrl());
        adMaterialCtrVo.setStatus(record.getStatus() == null ? AdPositionMaterialStatus.Enable.getCode() : record.getStatus());
        adMaterialCtrVo.setMediaAdPositionId(record.getMediaAdPositionId());
        // Hash key is the prefix plus the media ad position id; the field is this material's id
        // and the value its JSON, which replaceAdPositionMaterial later scans.
        redisClient.hset(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterial + AdApiRedisKey.mediaAdPositionId + record.getMediaAdPositionId(), record.getId().toString(), JSON.toJSONString(adMaterialCtrVo));
        //初始化素材点击率表
        initAdPositionMaterialCtrCalcDb(adMaterialCtrVo);
        //媒体广告位表素材数量添加1
        MediaAdPositionDo mediaAdPositionDo = mediaAdPositionMapperExt.selectByPrimaryKey(record.getMediaAdPositionId());
        // When the position row is missing, the hash entry and ctr rows stay, but materialNum and
        // the served key are not touched.
        if(mediaAdPositionDo != null){
            AdMaterialApiVo adMaterialApiVo = new AdMaterialApiVo();
            adMaterialApiVo.setAdPositionMaterialId(record.getId());
            adMaterialApiVo.setMediaAdPositionId(record.getMediaAdPositionId());
            adMaterialApiVo.setImgUrl(record.getImgUrl());
            adMaterialApiVo.setImages(record.getImages());
            adMaterialApiVo.setTitle(record.getTitle());
            adMaterialApiVo.setIntroduction(record.getIntroduction());
            // The new material is stored as served right away. The replaceAdPositionMaterial call
            // below may overwrite it with a higher-ctr enabled entry, or delete it if no entry is
            // enabled.
            redisClient.setObject(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionApiMaterial + mediaAdPositionDo.getAdPositionId(), JSON.toJSONString(adMaterialApiVo));
            // materialNum is read, incremented and written back, and the update must affect one
            // row or the call throws.
            mediaAdPositionDo.setMaterialNum(mediaAdPositionDo.getMaterialNum()+1);
            if (mediaAdPositionMapperExt.updateByPrimaryKey(mediaAdPositionDo) != 1){
                LOGGER.error("更新媒体广告位素材数量失败!");
                throw new AdApiException(AdApiCodeType.OPERATION_NOT_EXECUTED);
            }
            String adMaterialCtrVoRedisKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterial + AdApiRedisKey.mediaAdPositionId + record.getMediaAdPositionId();
            this.replaceAdPositionMaterial(mediaAdPositionDo.getAdPositionId(), adMaterialCtrVoRedisKey);
        }
    }

    /**
     * @Description: 插入素材点击率计算表和曝光点击表
     */
    private void initAdPositionMaterialCtrCalcDb(AdMaterialCtrVo adMaterialCtrVo) {
        // Creates the per-material ctr calculation row with calc cycle 0 and ctr 0.9, and an
        // exposure/click row with zero counts and the same 0.9 ctr. Ids and status come from the
        // Vo by matching property names.
        AdapiAdPositionMaterialCtrDo adapiAdPositionMaterialCtrDo = new AdapiAdPositionMaterialCtrDo();
        BeanUtils.copyProperties(adMaterialCtrVo, adapiAdPositionMaterialCtrDo);
        adapiAdPositionMaterialCtrDo.setCalcCycle(0L);
        adapiAdPositionMaterialCtrDo.setCtr(0.9);
        adapiAdPositionMaterialCtrDoMapperExt.insertSelective(adapiAdPositionMaterialCtrDo);
        AdapiAdPositionMaterialExposureClickDo adapiAdPositionMaterialExposureClickDo = new AdapiAdPositionMaterialExposureClickDo();
        adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialClicknum(0L);
        adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialExposurenum(0L);
        adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialId(adMaterialCtrVo.getAdPositionMaterialId());
        adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialCtr(0.9);
        adapiAdPositionMaterialExposureClickDoMapperExt.insertSelective(adapiAdPositionMaterialExposureClickDo);
        // The per-position exposure/click row is created only if none exists yet, so only the
        // first material of a position creates it, with zero counts and ctr 0.0.
        if(adapiMediaAdPositionExposureClickDoMapperExt.getListByMediaAdPositionId(adMaterialCtrVo.getMediaAdPositionId()).size() == 0){
            AdapiMediaAdPositionExposureClickDo adapiMediaAdPositionExposureClickDo = new AdapiMediaAdPositionExposureClickDo();
            adapiMediaAdPositionExposureClickDo.setMediaAdPositionClicknum(0L);
            adapiMediaAdPositionExposureClickDo.setMediaAdPositionExposurenum(0L);
            adapiMediaAdPositionExposureClickDo.setMediaAdPositionCtr(0.0);
            adapiMediaAdPositionExposureClickDo.setMediaAdPositionId(adMaterialCtrVo.getMediaAdPositionId());
            adapiMediaAdPositionExposureClickDoMapperExt.insertSelective(adapiMediaAdPositionExposureClickDo);
        }
    }

    /**
     * Only the media ad position id is mandatory; an absent or empty image list passes, and more
     * than three images is rejected with PARAM_ILLEGAL.
     */
    private void checkParam(AdPositionMaterialEditDto adPositionMaterial) {

        ValidateUtil.notNull(adPositionMaterial.getMediaAdPositionId(), "媒体广告位id不能为空");
        if (adPositionMaterial.getImages() == null || adPositionMaterial.getImages().isEmpty()){
            return;
        }
        if (adPositionMaterial.getImages().size() < 1) {
            throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL, "素材图片或名称不能为空");
        }
        if (adPositionMaterial.getImages().size() > 3) {
            throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL, "最多只能上传三张图片");
        }
    }

    /**
     * Edits an existing ad position material. The material is inserted or fully updated from the
     * dto, the row's name, size and image URL are replaced, and the cached entry and served
     * material are refreshed.
     */
    @Transactional
    public boolean update(AdPositionMaterialEditDto editDto) {

        ValidateUtil.notNull(editDto.getId(), "id不能为空");
        checkParam(editDto);

        // The row is loaded first so unchanged columns such as status and media ad position id are
        // kept when the full-row update below writes it back.
        AdPositionMaterialDo record = adPositionMaterialMapperExt.selectByPrimaryKey(editDto.getId());
        MaterialDo materialDo = trans2Material(editDto);
        // No materialId in the dto means a new material row is created and linked; otherwise the
        // existing material is overwritten with updateByPrimaryKey rather than the selective
        // variant.
        if (materialDo.getId() == null) {
            if (materialDoMapper.insertSelective(materialDo) != 1) {
                throw new AdApiException(AdApiCodeType.OPERATION_NOT_EXECUTED);
            }
            record.setMaterialId(materialDo.getId());
        }else {
            materialDoMapper.updateByPrimaryKey(materialDo);
        }
        record.setName(editDto.getName());
        record.setSize(materialDo.getSize());
        record.setImgUrl(materialDo.getImgUrl());
        record.setUpdated(new Date());
        if (adPositionMaterialMapperExt.updateByPrimaryKey(record) != 1) {
            LOGGER.error("更新adPositionMaterial失败");
            throw new AdApiException(AdApiCodeType.OPERATION_NOT_EXECUTED);
        }
        // The cache key is built from the stored row's media ad position id, matching the key used
        // when the material was added.
        String adMaterialCtrVoRedisKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterial + AdApiRedisKey.mediaAdPositionId + record.getMediaAdPositionId();
        String adMaterialCtrVoJson = redisClient.hget(adMaterialCtrVoRedisKey, record.getId().toString());
        // Only an existing hash entry is refreshed: its imgUrl becomes the row's pipe-joined
        // string while status and other cached values are kept, and the ctr calculation row gets
        // the same values. A missing entry is not recreated here.
        if(StringUtils.isNotBlank(adMaterialCtrVoJson)){
            AdMaterialCtrVo adMaterialCtrVo  = JSON.parseObject(adMaterialCtrVoJson, AdMaterialCtrVo.class);
            adMaterialCtrVo.setImgUrl(record.getImgUrl());
            redisClient.hdel(adMaterialCtrVoRedisKey, record.getId().toString());
            redisClient.hset(adMaterialCtrVoRedisKey, record.getId().toString(), JSON.toJSONString(adMaterialCtrVo));
            refreshAdPositionMaterialCtrCalcDb(adMaterialCtrVo);
        }
        // The ad position id is looked up from the dto's media ad position id, then the served
        // material is re-selected from the hash.
        String adPositionId = mediaAdPositionMapperExt.queryAdPositionIdById(editDto.getMediaAdPositionId());
        this.replaceAdPositionMaterial(adPositionId, adMaterialCtrVoRedisKey);
        return true;
    }

    /**
     * @Description: 广告位素材分页查询
     */
    public PageInfo<AdPositionMaterialRo> getList(AdPositionMaterialDto queryRo) {
        // A request without a ctr date returns an empty page without querying.
        if(queryRo == null || queryRo.getCtrCalcTime() == null){
            return new PageInfo();
        }
        // Page size is capped at 50; e.g. a request for 80 rows is served as 50.
        if (queryRo.getPageSize() > 50) {
            queryRo.setPageSize(50);
        }
        // ctrCalcTime must be an ISO yyyy-MM-dd date string; other formats make LocalDate.parse
        // throw.
        LocalDate ctrCalTime = LocalDate.parse(queryRo.getCtrCalcTime());
        boolean today = LocalDate.now().isEqual(ctrCalTime);
        // PageHelper applies paging to the next mapper query only, which is the today or history
        // query chosen below; the per-row lookups that follow are not paged.
        PageHelper.startPage(queryRo.getPageNum(), queryRo.getPageSize());
        List<AdPositionMaterialBo> bos;
        // For today's date, rows come from the today query and each gets rise values against the
        // previous day's summed click and exposure totals; other dates use the history query as
        // returned.
        if (today) {
            bos = adPositionMaterialMapperExt.getTodayMaterialCtr(queryRo);
            for (AdPositionMaterialBo adPositionMaterial : bos) {
                String queryDate = ctrCalTime.minusDays(1).toString();
                LastCtrInfoBo lastCtrInfo = adPositionMaterialCtrDoMapperExt.sumCtrInfoByPositionIdAndDate(adPositionMaterial.getId(), queryDate);
                CalculateUtils.calculateRise(adPositionMaterial, lastCtrInfo);
            }
        } else {
            bos = adPositionMaterialMapperExt.getHistoryMaterialCtr(queryRo);
        }
        // An empty result returns a fresh PageInfo rather than converting the list.
        if(bos.size() == 0){
            return new PageInfo();
        }
        return new PageInfo(trans2RoList(bos));
    }

    /**
     * Changes a material's status and then brings the cache in line. Deleting requires the
     * material not to be enabled; an enabled one makes the call throw before any change.
     */
    @Transactional
    public boolean updateStatus(Long id, Integer status) throws Exception {
        if (status == AdPositionMaterialStatus.DELETE.getCode()){
            AdPositionMaterialDo adPositionMaterialDo = adPositionMaterialMapperExt.selectByPrimaryKey(id);
            if (adPositionMaterialDo.getStatus() == AdPositionMaterialStatus.Enable.getCode()){
                throw new RuntimeException("请先暂停此使用素材再进行删除");
            }
        }
        // The cache is refreshed only when the status update touched a row; otherwise false is
        // returned with no cache work.
        boolean result = adPositionMaterialMapperExt.updateStatus(id, status) > 0;
        if (result){
            result = refreshCache(status, result, id);
        }
        return result;
    }

    /**
     * Mirrors a status change into Redis and the ctr tables. The incoming result is returned
     * unchanged except on deletion, where it becomes whether the materialNum update hit one row.
     * Nothing happens when the material or its media ad position row cannot be found.
     */
    private boolean refreshCache(Integer status, boolean result, Long id) throws Exception {
        AdPositionMaterialBo adPositionMaterialbo = adPositionMaterialMapperExt.selectInfoById(id);
        if(adPositionMaterialbo != null){
            MediaAdPositionDo mediaAdPositionDo = mediaAdPositionMapperExt.selectByPrimaryKey(adPositionMaterialbo.getMediaAdPositionId());
            if(mediaAdPositionDo != null ){
                String adMaterialCtrVoRedisKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterial + AdApiRedisKey.mediaAdPositionId + adPositionMaterialbo.getMediaAdPositionId();
                // Disabling only rewrites an existing cache entry; a material without one stays
                // absent.
                if (status == AdPositionMaterialStatus.Disable.getCode()){
                    String adMaterialCtrVoJson = redisClient.hget(adMaterialCtrVoRedisKey, id.toString());
                    if(StringUtils.isNotBlank(adMaterialCtrVoJson)){
                        AdMaterialCtrVo adMaterialCtrVo  = JSON.parseObject(adMaterialCtrVoJson, AdMaterialCtrVo.class);
                        adMaterialCtrVo.setStatus(AdPositionMaterialStatus.Disable.getCode());
                        redisClient.hset(adMaterialCtrVoRedisKey, id.toString(), JSON.toJSONString(adMaterialCtrVo));
                        refreshAdPositionMaterialCtrCalcDb(adMaterialCtrVo);
                    }
                }else if(status == AdPositionMaterialStatus.Enable.getCode()){
                    String adMaterialCtrVoJson = redisClient.hget(adMaterialCtrVoRedisKey, id.toString());
                    if(StringUtils.isNotBlank(adMaterialCtrVoJson)){
                        AdMaterialCtrVo adMaterialCtrVo  = JSON.parseObject(adMaterialCtrVoJson, AdMaterialCtrVo.class);
                        adMaterialCtrVo.setStatus(AdPositionMaterialStatus.Enable.getCode());
                        redisClient.hset(adMaterialCtrVoRedisKey, id.toString(), JSON.toJSONString(adMaterialCtrVo));
                        refreshAdPositionMaterialCtrCalcDb(adMaterialCtrVo);
                    }else{
                        AdMaterialCtrVo adMaterialCtrVo = new AdMaterialCtrVo();
                        adMaterialCtrVo.setAdPositionMaterialId(adPositionMaterialbo.getId());
                        adMaterialCtrVo.setImgUrl(adPositionMaterialbo.getImgUrl());
                        adMaterialCtrVo.setStatus(AdPositionMaterialStatus.Enable.getCode());
                        adMaterialCtrVo.setMediaAdPositionId(adPositionMaterialbo.getMediaAdPositionId());
                        redisClient.hset(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterial + AdApiRedisKey.mediaAdPositionId + adPositionMaterialbo.getMediaAdPositionId(), adPositionMaterialbo.getId().toString(), JSON.toJSONString(adMaterialCtrVo));
                        AdMaterialApiVo adMaterialApiVo = new AdMaterialApiVo();
                        adMaterialApiVo.setAdPositionMaterialId(adPositionMaterialbo.getId());
                        adMaterialApiVo.setMediaAdPositionId(adPositionMaterialbo.getMediaAdPositionId());
                        adMaterialApiVo.setImgUrl(adPositionMaterialbo.getImgUrl());
                        adMaterialApiVo.setImages(MaterialService.getImgs(adPositionMaterialbo.getImgUrl(),adPositionMaterialbo.getSize()));
                        adMaterialApiVo.setTitle(adPositionMaterialbo.getTitle());
                        adMaterialApiVo.setIntroduction(adPositionMaterialbo.getIntroduction());
                        redisClient.setObject(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionApiMaterial + mediaAdPositionDo.getAdPositionId(), JSON.toJSONString(adMaterialApiVo));
                    }
                }else if(status == AdPositionMaterialStatus.DELETE.getCode()){
                    // Deleting removes the hash field and the served key, decrements materialNum
                    // and removes the ctr calculation row; the served key is rebuilt below if
                    // other enabled entries remain.
                    redisClient.hdel(adMaterialCtrVoRedisKey, id.toString());
                    redisClient.delObject(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionApiMaterial + mediaAdPositionDo.getAdPositionId());
                    mediaAdPositionDo.setMaterialNum(mediaAdPositionDo.getMaterialNum() - 1);
                    result = mediaAdPositionMapperExt.updateByPrimaryKey(mediaAdPositionDo) == 1;
                    adapiAdPositionMaterialCtrDoMapperExt.deleteByMediaAdPositionIdAndAdPositionMaterialId(adPositionMaterialbo.getMediaAdPositionId(), id);
                }
                // Runs for every status, including codes that match no branch, so the served
                // material is re-selected from the hash after any status change.
                this.replaceAdPositionMaterial(mediaAdPositionDo.getAdPositionId(), adMaterialCtrVoRedisKey);
            }
        }
        return result;
    }

    /**
     * Copies the cached Vo onto a ctr calculation entity by property name and updates the row
     * matched by media ad position id and material id. Callers use it to push cache changes such
     * as status or imgUrl to that row.
     */
    public void refreshAdPositionMaterialCtrCalcDb(AdMaterialCtrVo adMaterialCtrVo) {
        AdapiAdPositionMaterialCtrDo adapiAdPositionMaterialCtrDo = new AdapiAdPositionMaterialCtrDo();
        BeanUtils.copyProperties(adMaterialCtrVo, adapiAdPositionMaterialCtrDo);
        adapiAdPositionMaterialCtrDoMapperExt.updateByMediaAdPositionIdAndAdPositionMaterialId(adapiAdPositionMaterialCtrDo);
    }

    /**
     * @Description: 替换广告位素材
     */
    public void replaceAdPositionMaterial(String adPositionId, String adMaterialCtrVoRedisKey) {
        // Reselects the material served for an ad position: reads every entry of the given hash,
        // keeps those with the enabled status code, picks the highest ctr and writes it under the
        // ad position's served key. When no entry is enabled the served key is deleted.
        Map<String, String> mapAdMaterialCtrVo = redisClient.hgetAll(adMaterialCtrVoRedisKey);
        List<AdMaterialCtrVo> adMaterialCtrVoList = new ArrayList<>();
        for (String key : mapAdMaterialCtrVo.keySet()) {
            AdMaterialCtrVo adMaterialCtrVo = JSON.parseObject(mapAdMaterialCtrVo.get(key), AdMaterialCtrVo.class);
            if(adMaterialCtrVo.getStatus() == AdPositionMaterialStatus.Enable.getCode()){
                adMaterialCtrVoList.add(adMaterialCtrVo);
            }
        }
        if(adMaterialCtrVoList.size() == 0){ redisClient.delObject(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionApiMaterial + adPositionId); return;}

        AdMaterialCtrVo maxAdMaterialCtrVo = selectMaxCtrMaterial(adMaterialCtrVoList);

        // The chosen entry is checked against the database. A missing row only removes that hash
        // field and returns, leaving the served key as it was and not trying the next best entry.
        AdPositionMaterialBo adPositionMaterialbo = adPositionMaterialMapperExt.selectInfoById(maxAdMaterialCtrVo.getAdPositionMaterialId());
        if (adPositionMaterialbo == null) {
            LOGGER.warn("不存在adMaterial={}的记录,移除redis相关缓存", maxAdMaterialCtrVo.getAdPositionMaterialId());
            redisClient.hdel(adMaterialCtrVoRedisKey, maxAdMaterialCtrVo.getAdPositionMaterialId().toString());
            return;
        }
        //将选中的素材写入redis
        AdMaterialApiVo adMaterialApiVo = new AdMaterialApiVo();
        adMaterialApiVo.setAdPositionMaterialId(adPositionMaterialbo.getId());
        adMaterialApiVo.setMediaAdPositionId(maxAdMaterialCtrVo.getMediaAdPositionId());
        // imgUrl comes from the cached entry, while images are rebuilt from the database row's
        // pipe-joined URL and size strings via MaterialService.getImgs.
        adMaterialApiVo.setImgUrl(maxAdMaterialCtrVo.getImgUrl());
        adMaterialApiVo.setImages(MaterialService.getImgs(adPositionMaterialbo.getImgUrl(),adPositionMaterialbo.getSize()));
        adMaterialApiVo.setTitle(adPositionMaterialbo.getTitle());
        adMaterialApiVo.setIntroduction(adPositionMaterialbo.getIntroduction());
        redisClient.setObject(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionApiMaterial + adPositionId, JSON.toJSONString(adMaterialApiVo));

        //如果是讯飞广告位, 更新讯飞系统的创意
        if(adPositionId.contains("35135b347df24726a9802fa74db301be")){
            XunfeiApiConfigDo xunfeiApiConfigDo = xunfeiApiConfigDoMapper.selectByPrimaryKey(1);
            if(xunfeiApiConfigDo == null){
                dingtalkMsgService.sendMsg("api素材对接讯飞接口参数没有配置",false);
            }else{
                updateXunfeiCreative.update(xunfeiApiConfigDo.getAppId(),xunfeiApiConfigDo.getAppKey(),xunfeiApiConfigDo.getDomain(),adMaterialApiVo.getImgUrl(),adPositionId,adMaterialApiVo.getAdPositionMaterialId(),adMaterialApiVo.getMediaAdPositionId());
            }
        }

    }

    /**
     * description: 选出点击率最大的素材(如果同时出现两个或多个相同的最大点击率,则随机抽选一个素材)
     */
    private AdMaterialCtrVo selectMaxCtrMaterial(List<AdMaterialCtrVo> adMaterialCtrVoList) {
        // Groups entries by ctr, tracks the largest ctr seen (starting from 0) and returns a
        // random entry from the group with that value, so ties are broken uniformly. E.g. ctrs
        // 0.9, 0.5, 0.9 give max 0.9 and a group of two, each returned with probability one half.
        // The caller passes a non-empty list.
        Map<Double,List<AdMaterialCtrVo>> mapAdMaterialCtrVo = new HashMap<>();
        double maxCtrKey = 0;
        for(AdMaterialCtrVo adMaterialCtrVo : adMaterialCtrVoList){
            double ctrKey = adMaterialCtrVo.getCtr();
            if(!mapAdMaterialCtrVo.containsKey(ctrKey)){
                List<AdMaterialCtrVo> emptyList = new ArrayList<>();
                mapAdMaterialCtrVo.put(ctrKey,emptyList);
            }
            if(ctrKey > maxCtrKey){
                maxCtrKey = ctrKey;
            }
            mapAdMaterialCtrVo.get(ctrKey).add(adMaterialCtrVo);
        }
        Map<Double,List<AdMaterialCtrVo>>  sortParams = new TreeMap<>(mapAdMaterialCtrVo);
        List<AdMaterialCtrVo> maxList = sortParams.get(maxCtrKey);
        // Math.random() is below 1, so the index runs from 0 to size minus 1; e.g. size 2 and
        // random 0.7 give index 1.
        return maxList.get((int)(Math.random()*maxList.size()));
    }

    /**
     * Manually sets a material's click and/or exposure count for any date other than today. At
     * least one count is required, zero is allowed and negatives throw. Clicks are applied before
     * exposures, so when both are given the exposure step recomputes ctr using the new click
     * count.
     */
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateCtr(Long id, Long clicknum, Long exposurenum, String date) throws Exception {
        ValidateUtil.notNull(id, "id不能为空");
        ValidateUtil.notBlank(date, "date不能为空");
        LocalDate queryDate = LocalDate.parse(date);
        if (queryDate.isEqual(LocalDate.now())) {
            throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL, "不能更新当天的");
        }
        AdPositionMaterialDo record = adPositionMaterialMapperExt.selectByPrimaryKey(id);
        if (record == null) {
            throw new RuntimeException("记录不存在");
        }
        if (clicknum == null && exposurenum == null) {
            throw new RuntimeException("点击,曝光数不能同时为空");
        }
        if (needUpdate(clicknum)) {
            updateClickNum(record, clicknum, queryDate);
        }

        if (needUpdate(exposurenum)) {
            updateExposureNum(record, exposurenum, queryDate);
        }
        return true;
    }

    /**
     * Sets one day's exposure count for a material, then updates that day's rise, the next day's
     * rise, the media position's daily totals, the running offset row and the Redis total, in that
     * order.
     */
    private void updateExposureNum(AdPositionMaterialDo record, Long exposureNum, LocalDate date) throws Exception {
        AdPositionMaterialCtrDo adMaterialCtr = adPositionMaterialCtrDoMapperExt.findByAdMaterialIdAndDate(record.getId(), date.toString());
        boolean exist = adMaterialCtr != null;
        // The previous count, zero for a missing row or null value, is kept to compute the change
        // applied to running totals.
        long oldExposureNum = exist && adMaterialCtr.getExposurenum() != null ? adMaterialCtr.getExposurenum() : 0L;
        long manualExposureOffset;
        if (exist) {
            // Stored count minus stored offset is the part not set by hand; e.g. stored 120 with
            // offset 20 leaves 100, so a new count of 150 gives an offset of 50. Ctr becomes
            // clicks over the new exposures at scale 4.
            manualExposureOffset = exposureNum -  (adMaterialCtr.getExposurenum() - adMaterialCtr.getManualExposureOffset());
            adMaterialCtr.setCtr(CalculateUtils.divide(adMaterialCtr.getClicknum(), exposureNum , 4));
        }else{
            adMaterialCtr = new AdPositionMaterialCtrDo();
            adMaterialCtr.setAdPositionMaterialId(record.getId());
            adMaterialCtr.setClicknum(0L);
            adMaterialCtr.setCtr(0.0);
            adMaterialCtr.setDateTime(date.toString());
            manualExposureOffset = exposureNum;
        }
        adMaterialCtr.setExposurenum(exposureNum);
        adMaterialCtr.setManualExposureOffset(manualExposureOffset);
        // Rise is computed against the previous day's summed totals before saving, so the stored
        // row carries it.
        LastCtrInfoBo lastCtrInfo = adPositionMaterialCtrDoMapperExt.sumCtrInfoByPositionIdAndDate(record.getId(), date.minusDays(1).toString());
        CalculateUtils.calculateRise(adMaterialCtr, lastCtrInfo);
        if (exist) {
            adPositionMaterialCtrDoMapperExt.updateByPrimaryKeySelective(adMaterialCtr);
        }else{
            adPositionMaterialCtrDoMapperExt.insertSelective(adMaterialCtr);
        }
        // The next day's rise depends on this day's totals, so it is recomputed here, before the
        // media position's daily row is re-aggregated.
        updateNextDateRise(adMaterialCtr, record.getId(), date);
        updateDailyRecordCtr(record, date.toString());
        // Only the change moves running totals: going from 120 to 150 applies 30 to the ctr
        // calculation row, with the click offset passed as null.
        long exposureOffset = exposureNum - oldExposureNum;
        adapiAdPositionMaterialCtrDoMapperExt.updateCtrInfoOffset(record.getId(), null, exposureOffset);

        //更新redis缓存的数据
        String adPositionId = mediaAdPositionMapperExt.queryAdPositionIdById(record.getMediaAdPositionId());
        String exposureKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialTotalExposure + adPositionId + AdApiRedisKey.adPositionMaterialId + record.getId();
        String totalExposureStr = redisClient.get(exposureKey);
        // If the Redis total is absent it is set to the new day's count; otherwise the change is
        // added, e.g. a total of 1000 and a change of 30 give 1030.
        long totalExposureNum = totalExposureStr == null ? exposureNum : Long.valueOf(totalExposureStr) + exposureOffset;
        redisClient.set(exposureKey, totalExposureNum+"");
    }

    /**
     * Counterpart of updateExposureNum for clicks: same offset rule and the same order of
     * follow-up updates, with totals kept under the click key.
     */
    private void updateClickNum(AdPositionMaterialDo record, Long clickNum, LocalDate date) throws Exception {
        AdPositionMaterialCtrDo adMaterialCtr = adPositionMaterialCtrDoMapperExt.findByAdMaterialIdAndDate(record.getId(), date.toString());
        boolean exist = adMaterialCtr != null;
        long oldClickNum = exist && adMaterialCtr.getClicknum() != null ? adMaterialCtr.getClicknum() : 0L;
        long manualClickOffset;
        if (exist) {
            // E.g. stored 8 clicks with offset 3 leave 5 not set by hand, so a new value of 10
            // gives offset 5. Ctr uses the stored exposure count, which updateExposureNum
            // recomputes if exposures are also being set.
            manualClickOffset = clickNum -  (adMaterialCtr.getClicknum() - adMaterialCtr.getManualClickOffset());
            adMaterialCtr.setCtr(CalculateUtils.divide(clickNum, adMaterialCtr.getExposurenum(), 4));
        }else{
            // A new row starts with zero exposures and ctr 0.0, while the whole click count
            // becomes the manual offset.
            adMaterialCtr = new AdPositionMaterialCtrDo();
            adMaterialCtr.setAdPositionMaterialId(record.getId());
            adMaterialCtr.setExposurenum(0L);
            adMaterialCtr.setCtr(0.0);
            adMaterialCtr.setDateTime(date.toString());
            manualClickOffset = clickNum;
        }
        adMaterialCtr.setClicknum(clickNum);
        adMaterialCtr.setManualClickOffset(manualClickOffset);
        LastCtrInfoBo lastCtrInfo = adPositionMaterialCtrDoMapperExt.sumCtrInfoByPositionIdAndDate(record.getId(), date.minusDays(1).toString());
        CalculateUtils.calculateRise(adMaterialCtr, lastCtrInfo);
        if (exist) {
            adPositionMaterialCtrDoMapperExt.updateByPrimaryKeySelective(adMaterialCtr);
        }else{
            adPositionMaterialCtrDoMapperExt.insertSelective(adMaterialCtr);
        }
        updateNextDateRise(adMaterialCtr, record.getId(), date);
        updateDailyRecordCtr(record, date.toString());
        // Only the difference from the previous count moves the running click total, e.g. 8 to 10
        // adds 2.
        long clickOffset = clickNum - oldClickNum;
        adapiAdPositionMaterialCtrDoMapperExt.updateCtrInfoOffset(record.getId(), clickOffset, null);

        //更新redis缓存的数据
        String adPositionId = mediaAdPositionMapperExt.queryAdPositionIdById(record.getMediaAdPositionId());
        String clickKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialTotalClick + adPositionId + AdApiRedisKey.adPositionMaterialId + record.getId();
        String totalClickStr = redisClient.get(clickKey);
        // An absent Redis total is seeded with this day's count; otherwise the difference is
        // added.
        long totalClickNum = totalClickStr == null ? clickNum : Long.valueOf(totalClickStr) + clickOffset;
        redisClient.set(clickKey, totalClickNum+"");
    }

    /**
     * Recomputes the following day's rise, when that row exists, using this day's click and
     * exposure counts as the previous totals, then writes the whole next-day row back.
     */
    private void updateNextDateRise(AdPositionMaterialCtrDo adMaterialCtr, Long adMaterialId, LocalDate date) {
        AdPositionMaterialCtrDo nextAdMaterial = adPositionMaterialCtrDoMapperExt.findByAdMaterialIdAndDate(adMaterialId, date.plusDays(1).toString());
        if (nextAdMaterial != null) {
            LastCtrInfoBo todayCtrInfo = new LastCtrInfoBo();
            todayCtrInfo.setTotalClicknum(adMaterialCtr.getClicknum());
            todayCtrInfo.setTotalExposurenum(adMaterialCtr.getExposurenum());
            CalculateUtils.calculateRise(nextAdMaterial, todayCtrInfo);
            adPositionMaterialCtrDoMapperExt.updateByPrimaryKey(nextAdMaterial);
        }
    }

    /**
     * Re-derives the media ad position's daily ctr row for the date from its material rows,
     * inserting it when absent; a failed update of an existing row throws OPERATION_NOT_EXECUTED.
     */
    private void updateDailyRecordCtr(AdPositionMaterialDo record, String date) {
        Boolean hasDailyRecord = mediaAdPositionCtrDoMapperExt.isExistByAdIdAndDate(record.getMediaAdPositionId(), date);
        if (hasDailyRecord) {
            if (!mediaAdPositionCtrDoMapperExt.updateCtrInfoByMaterial(record.getMediaAdPositionId(), date)) {
                throw new AdApiException(AdApiCodeType.OPERATION_NOT_EXECUTED);
            }
        }else{
            mediaAdPositionCtrDoMapperExt.insertCtrInfoByMaterial(record.getMediaAdPositionId(), date);
        }
    }



    /**
     * Decides whether a count was supplied: null means skip, negative throws, and zero or more
     * means apply. E.g. clicknum 0 with exposurenum null updates only clicks, setting them to
     * zero.
     */
    private boolean needUpdate(Long param) {
        if (param == null) {
            return false;
        }
        if (param < 0) {
            throw new RuntimeException("参数不能小于0");
        }
        return true;
    }

    /**
     * Converts query rows to response objects. When the list is a PageHelper Page, its paging
     * metadata is copied onto a new Page and the copy is cleared, so the result keeps totals and
     * page numbers but holds only the converted rows added below.
     */
    private List<AdPositionMaterialRo> trans2RoList(List<AdPositionMaterialBo> bos) {

        List<AdPositionMaterialRo> ros = Lists.newArrayList();
        if (bos instanceof Page) {
            Page boPage = (Page) bos;
            Page roPage = new Page();
            mapper.map(boPage, roPage);
            roPage.clear();
            ros = roPage;
        }

        for (AdPositionMaterialBo bo : bos) {
            AdPositionMaterialRo ro = new AdPositionMaterialRo();

            mapper.map(bo, ro);
            // Images are split back from the row's joined URL and size strings, and the creation
            // time is shown as yyyy-MM-dd.
            ro.setImages(MaterialService.getImgs(bo.getImgUrl(), bo.getSize()));
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
            ro.setCreateDate(sdf.format(bo.getCreated()));
            ros.add(ro);
        }
        return ros;
    }
    
}
