/*
 * Boots the MongoDB REST service and wires its repository layer. Every Spring Data Mongo
 * repository is built on BaseEntityRepositoryMongoImpl, and fragment classes ending in CustomImpl,
 * such as TokenHistoryMongoRepositoryCustomImpl, are merged into their repositories. It also
 * supplies the helper bean that this fragment casts to reach the MongoTemplate.
 */
package com.lannorix.opentides.mongo;

import com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper;
import com.lannorix.opentides.mongo.converter.AuditLogConverter;
import com.lannorix.opentides.mongo.converter.StringToClassConverter;
import com.lannorix.opentides.mongo.repository.impl.BaseEntityMongoRepositoryHelper;
import com.lannorix.opentides.mongo.repository.impl.BaseEntityRepositoryMongoImpl;

import java.util.Arrays;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.mongodb.core.convert.MongoCustomConversions;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

/**
 * The REST service on MongoDB: every repository of mongo.repository is exported. The server is
 * set with spring.data.mongodb.uri, localhost by default.
 */
@SpringBootApplication
@EnableMongoRepositories(repositoryBaseClass = BaseEntityRepositoryMongoImpl.class,
        repositoryImplementationPostfix = "CustomImpl")
public class MongoApplication {

    public static void main(String[] args) {
        SpringApplication.run(MongoApplication.class, args);
    }

    @Bean
    public BaseEntityRepositoryHelper baseEntityRepositoryHelper() {
        return new BaseEntityMongoRepositoryHelper();
    }

    @Bean
    public MongoCustomConversions customConversions() {
        // Registers both converters with Spring Data MongoDB, which consults them when mapping the
        // types they handle.
        return new MongoCustomConversions(Arrays.asList(new StringToClassConverter(), new AuditLogConverter()));
    }
}
