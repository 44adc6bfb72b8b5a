/*
 * JPA repository for FileInfo records, published over Spring Data REST under /file-info, with a
 * derived lookup returning every record whose fullPath equals the argument.
 */
package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.entity.FileInfo;
import com.lannorix.opentides.core.repository.FileInfoRepository;

import java.util.List;

import org.springframework.data.rest.core.annotation.RepositoryRestResource;

@RepositoryRestResource(path = "/file-info")
public interface FileInfoJpaRepository extends FileInfoRepository<String> {

    @Override
    List<FileInfo> findByFullPath(String fullPath);
}
