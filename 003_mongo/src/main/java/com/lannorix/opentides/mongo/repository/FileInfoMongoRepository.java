package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.entity.FileInfo;
import com.lannorix.opentides.core.repository.FileInfoRepository;

import java.util.List;

import org.springframework.data.rest.core.annotation.RepositoryRestResource;

/**
 * Repository for {@link FileInfo}, to be used in MongoDB.
 *
 *
 */
@RepositoryRestResource(path = "/file-info")
public interface FileInfoMongoRepository extends FileInfoRepository<String> {

    /**
     * Finds the {@link FileInfo} using its full path.
     *
     * @param path the full path to look for
     * @return the matching file infos
     */
    List<FileInfo> findByFullPath(String path);

}
