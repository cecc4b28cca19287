package com.zennerix.adapi.facade;

import com.zennerix.adapi.facade.model.MaterialDto;
import com.zennerix.adapi.facade.model.MaterialEditDto;
import com.zennerix.adapi.facade.model.MaterialRo;
import com.zennerix.adapi.facade.model.ResultModel;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 素材接口
 *
 */
@FeignClient(name = "adapi", contextId = "materialService")
public interface MaterialService {
    /**
     * 创建素材
     *
     * @param backMaterialEditDto
     * @return
     */
    @RequestMapping(value = "/material/add", method = RequestMethod.POST)
    ResultModel<Boolean> add(@RequestBody MaterialEditDto backMaterialEditDto) throws Exception;

    /**
     * 删除素材
     *
     * @return
     */
    @RequestMapping(value = "/material/delete", method = RequestMethod.DELETE)
    ResultModel<Boolean> delete(@RequestParam(value = "ids", required = true) List<Long> ids) throws Exception;

    /**
     * 更新素材
     *
     * @return
     */
    @RequestMapping(value = "/material/update", method = RequestMethod.PUT)
    ResultModel<Boolean> update(@RequestBody MaterialEditDto backMaterialEditDto) throws Exception;

    /**
     * 根据条件，获得素材列表
     *
     * @return
     */
    @RequestMapping(value = "/material/getList", method = RequestMethod.POST, produces = "application/json")
    ResultModel<PageInfo<MaterialRo>> getList(@RequestBody MaterialDto materialDto);

    /**
     * 批量创建素材
     * @param materialEditDto
     * @return
     */
    @RequestMapping(value = "/material/addBatch", method = RequestMethod.POST)
    ResultModel<Boolean> addBatch(@RequestBody MaterialEditDto materialEditDto);
}
