/*
 * Store-neutral repository of stored files; findByFullPath returns a list, so every entry with
 * that path comes back.
 */
package com.lannorix.opentides.core.repository;

import com.lannorix.opentides.core.entity.FileInfo;

import java.util.List;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface FileInfoRepository<ID> extends BaseEntityRepository<FileInfo, ID> {

    List<FileInfo> findByFullPath(String fullPath);
}
